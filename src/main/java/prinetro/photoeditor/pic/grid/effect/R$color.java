package prinetro.photoeditor.pic.grid.effect;

/**
 * Color resource IDs in the 0xPPTTEEEE form: package byte 0x7f for the app, type byte 0x05 for
 * colors, then the entry index.
 */
public final class R$color {
  public static int colorAccent=0x7f050034;

  public static int colorPrimary=0x7f050035;

  public static int colorPrimaryDark=0x7f050036;

  public static int ic_launcher_background=0x7f05007b;

  public static int setting_txt_color=0x7f050302;

  public static int transparent=0x7f05030c;
}
