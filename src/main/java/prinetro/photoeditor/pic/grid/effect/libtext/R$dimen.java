package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * basic_color_gallery_h sets the color gallery height in PAAdjustColorView. Read as pixels.
 */
public final class R$dimen {
    public static int basic_color_gallery_h = 2131099731;
    public static int basic_content_margin = 2131099732;
    public static int basic_text_size = 2131099733;
    public static int eidt_text_screen_proportion = 2131099801;
    public static int font_layout_h = 2131099807;
    public static int font_text_size = 2131099808;
    public static int shadow_dx = 2131100439;
    public static int shadow_dy = 2131100440;
    public static int shadow_radius = 2131100441;
    public static int show_text_padding = 2131100442;
    public static int side_traces_width = 2131100443;
    public static int text_offset = 2131100445;
    public static int underlines_dashed_w = 2131100472;
    public static int underlines_space_w = 2131100473;
}
