package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * Resource ids of this library, one nested class per resource type.
 */
public final class R {
  /**
   * Resource ids. The values must match the packaged resources.
   */
  public static final class color {
      public static int color_font_normal = 2131034170;
      public static int color_font_selected = 2131034171;
      public static int color_gallery_pointer = 2131034172;
      public static int color_select_rectangle = 2131034173;
      public static int color_text = 2131034174;
  }

  /**
   * basic_color_gallery_h sets the color gallery height in PAAdjustColorView. Read as pixels.
   */
  public static final class dimen {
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

  /**
   * These fields are static but not final, so they are not compile-time constants and cannot be
   * switch case labels.
   */
  public static final class drawable {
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

  /**
   * Ids for views found with findViewById. A wrong id makes the cast or later calls fail at runtime.
   */
  public static final class id {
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

  /**
   * Layouts inflated by the text color views.
   */
  public static final class layout {
      public static int pic_text_adjust_view = 2131427487;
      public static int pic_text_change_color_view = 2131427488;
      public static int pic_text_change_shadow_view = 2131427489;
      public static int pic_text_color_picker_view = 2131427490;
      public static int pic_text_edit_view = 2131427491;
      public static int pic_text_font_list_item = 2131427492;
  }

  /**
   * String resource ids for the adjust panel.
   */
  public static final class string {
      public static int adjust_text_color = 2131755045;
      public static int txt_adjust_alpha = 2131755295;
      public static int txt_adjust_shadow = 2131755296;
      public static int txt_adjust_stroke = 2131755297;
  }

  /**
   * Style resource id; values come from the build.
   */
  public static final class style {
      public static int style_switch = 2131821667;
  }
}
