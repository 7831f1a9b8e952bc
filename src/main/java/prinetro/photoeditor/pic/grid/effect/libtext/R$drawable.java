package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * These fields are static but not final, so they are not compile-time constants and cannot be
 * switch case labels.
 */
public final class R$drawable {
    public static int pic_sticker_close = 2131165565;
    public static int pic_sticker_drag = 2131165566;
    public static int pic_sticker_mirror = 2131165567;
    public static int pic_text_adjust_n = 2131165569;
    public static int pic_text_adjust_s = 2131165570;
    public static int pic_text_adjust_tab = 2131165571;
    public static int pic_text_close = 2131165572;
    public static int pic_text_close_tab = 2131165573;
    public static int pic_text_font_n = 2131165574;
    public static int pic_text_font_s = 2131165575;
    public static int pic_text_font_tab = 2131165576;
    public static int pic_text_keyboard_n = 2131165577;
    public static int pic_text_keyboard_s = 2131165578;
    public static int pic_text_keyboard_tab = 2131165579;
}
