package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * String resource ids for the adjust panel.
 */
public final class R$string {
    public static int adjust_text_color = 2131755045;
    public static int txt_adjust_alpha = 2131755295;
    public static int txt_adjust_shadow = 2131755296;
    public static int txt_adjust_stroke = 2131755297;
}
