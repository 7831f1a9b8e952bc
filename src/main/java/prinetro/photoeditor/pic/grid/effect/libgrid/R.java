package prinetro.photoeditor.pic.grid.effect.libgrid;

/**
 * Resource ids of this library, one nested class per resource type.
 */
public final class R {
  /**
   * Drawable resource ids for this library. Fields are non-final, so they cannot serve as switch
   * case labels.
   */
  public static final class drawable {
    public static int pic_drag_horizonal = 2131165453;

    public static int pic_drag_vertical = 2131165454;

    public static int pic_grid_in = 2131165494;

    public static int pic_grid_out = 2131165495;

  }

  /**
   * View ids used by this library's layouts. Fields are non-final, so they cannot serve as switch
   * case labels; compare them with if/else instead. Read them through this class rather than copying
   * the numbers, since the ids must match the layouts they index.
   */
  public static final class id {
    public static int bottom_bar = 2131230824;

    public static int bottom_collage_items_container = 2131230825;

    public static int bottom_collage_scroll_view = 2131230826;

    public static int bottom_func_view_container = 2131230829;

    public static int btn_adjust = 2131230839;

    public static int btn_back = 2131230841;

    public static int btn_background = 2131230842;

    public static int btn_blur = 2131230843;

    public static int btn_confirm = 2131230855;

    public static int btn_draw = 2131230860;

    public static int btn_filter = 2131230864;

    public static int btn_glitch = 2131230870;

    public static int btn_save = 2131230884;

    public static int btn_scale = 2131230886;

    public static int btn_sticker = 2131230895;

    public static int btn_template = 2131230897;

    public static int btn_text = 2131230898;

    public static int collage_view = 2131230934;

    public static int ic_inner = 2131231036;

    public static int ic_outter = 2131231037;

    public static int icon = 2131231038;

    public static int instaTextView3 = 2131231050;

    public static int list_template = 2131231085;

    public static int loading_indicator_view = 2131231090;

    public static int root = 2131231211;

    public static int seekbar_change_inner_frame = 2131231254;

    public static int seekbar_change_outer_frame = 2131231255;

    public static int single_photo_edit_view_container = 2131231270;

    public static int top_bar = 2131231344;

    public static int touch_mask_view = 2131231346;

    public static int txt_name = 2131231366;

    public static int view_loading = 2131231392;

    public static int view_status_bg = 2131231397;

  }

  /**
   * Layout resource ids. Non-final, so not usable as case labels.
   */
  public static final class layout {
    public static int pic_grid_ac = 2131427461;

    public static int pic_grid_adjust_view = 2131427462;

    public static int pic_grid_bottombar = 2131427463;

    public static int pic_grid_layout_list_item = 2131427464;

    public static int pic_grid_layout_view = 2131427465;

  }
}
