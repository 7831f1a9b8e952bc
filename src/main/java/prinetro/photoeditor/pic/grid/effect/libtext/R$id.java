package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * Ids for views found with findViewById. A wrong id makes the cast or later calls fail at runtime.
 */
public final class R$id {
    public static int basic_color_layout = 2131230812;
    public static int basic_shadow_layout = 2131230813;
    public static int btn_bottom_adjust = 2131230845;
    public static int btn_bottom_close = 2131230846;
    public static int btn_bottom_keyboard = 2131230847;
    public static int btn_bottom_text = 2131230848;
    public static int button_basic_Stroke = 2131230910;
    public static int button_basic_shadow_switch = 2131230911;
    public static int button_basic_stroke_switch = 2131230912;
    public static int button_right_bottom_shadow = 2131230913;
    /**
     * Looked up by PAAdjustColorView and cast to PAColorChooseView.
     */
    public static int color_gallery_view = 2131230936;
    public static int editText1 = 2131230985;
    public static int edit_layout = 2131230987;
    public static int font_list = 2131231013;
    public static int font_name = 2131231014;
    /**
     * gallery and pointer are looked up by PAColorChooseView inside its inflated layout.
     */
    public static int gallery = 2131231021;
    public static int linearLayout1 = 2131231077;
    public static int linear_layout = 2131231078;
    public static int list_layout = 2131231082;
    public static int pointer = 2131231195;
    public static int seekBar1 = 2131231248;
    public static int stoke_color_gallery_view = 2131231296;
    public static int textView1 = 2131231325;
    public static int text_basic_layout = 2131231326;
}
