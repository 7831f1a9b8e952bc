package prinetro.photoeditor.pic.grid.effect.libsquare;

/**
 * Style resource ids for this library's square editing buttons.
 */
public final class R$style {
    public static int style_square_adjust_btn = 2131821659;
    public static int style_square_adjust_ic = 2131821660;
    public static int style_square_edit_btn = 2131821664;
    public static int style_square_edit_ic = 2131821665;
    public static int style_square_edit_txt = 2131821666;
}
