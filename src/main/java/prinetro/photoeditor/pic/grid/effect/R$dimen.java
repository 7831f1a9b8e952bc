package prinetro.photoeditor.pic.grid.effect;

/**
 * Dimension resource IDs, type byte 0x06. Read them through Resources to get pixel values; the int
 * itself is not a size.
 */
public final class R$dimen {
  public static int setting_ic_margin_left=0x7f060313;

  public static int setting_ic_size=0x7f060314;

  public static int setting_txt_margin_left=0x7f060315;

  public static int setting_txt_size=0x7f060316;
}
