package prinetro.photoeditor.pic.grid.effect;

/**
 * Layout resource IDs, type byte 0x0b, passed to setContentView or an inflater.
 */
public final class R$layout {
  public static int pic_main_ac=0x7f0b008c;

  public static int pic_set_ac=0x7f0b0098;

  public static int pic_share_ac=0x7f0b0099;
}
