package prinetro.photoeditor.pic.grid.effect;

/**
 * Theme IDs, type byte 0x11; setTheme must be called before any views are inflated.
 */
public final class R$style {
  public static int AppTheme=0x7f11000c;

  public static int HomeActivityTheme=0x7f110121;

  public static int StatusBarTheme=0x7f110191;
}
