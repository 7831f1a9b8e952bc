package prinetro.photoeditor.pic.grid.effect;

/**
 * Launcher icon IDs, type byte 0x0f, resolved from the mipmap resource directories.
 */
public final class R$mipmap {
  public static int ic_launcher=0x7f0f0000;

  public static int ic_launcher_foreground=0x7f0f0001;
}
