package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * Layouts inflated by the text color views.
 */
public final class R$layout {
    public static int pic_text_adjust_view = 2131427487;
    public static int pic_text_change_color_view = 2131427488;
    public static int pic_text_change_shadow_view = 2131427489;
    public static int pic_text_color_picker_view = 2131427490;
    public static int pic_text_edit_view = 2131427491;
    public static int pic_text_font_list_item = 2131427492;
}
