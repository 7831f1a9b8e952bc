package prinetro.photoeditor.pic.grid.effect.libfreestyle;

/**
 * Layout IDs for the freestyle screen and its bottom bar, type byte 0x0d.
 */
public final class R$layout {
  public static int pic_freestyle_ac=0x7f0d0082;

  public static int pic_freestyle_bottombar=0x7f0d0083;
}
