package prinetro.photoeditor.pic.grid.effect.libsquare;

/**
 * Resource ids of this library, one nested class per resource type.
 */
public final class R {
  /**
   * Resource ids for this library's drawables. The fields are static but not final, so code that
   * uses them reads the current value instead of a compiled-in constant.
   */
  public static final class drawable {
      public static int pic_adjust_dot = 2131165434;
      public static int pic_edit_fit = 2131165464;
      public static int pic_edit_flip = 2131165465;
      public static int pic_edit_full = 2131165466;
      public static int pic_edit_mirror = 2131165467;
      public static int pic_edit_zoomda = 2131165468;
      public static int pic_edit_zoomxiao = 2131165469;
      public static int pic_editor_edit = 2131165470;
      public static int pic_editor_fit = 2131165471;
      public static int pic_editor_full = 2131165472;
      public static int pic_editor_glitch = 2131165473;
      public static int pic_eidtor_edit = 2131165475;
      public static int pic_mosaic_width_black_tip = 2131165503;
      public static int pic_mosaic_width_white_tip = 2131165506;
  }

  /**
   * View ids used by this library's layouts. Like the other R classes here, the fields are
   * non-final, so each lookup reads the field at run time.
   */
  public static final class id {
      public static int adjust_content = 2131230790;
      public static int adjust_list = 2131230792;
      public static int bottom_bar = 2131230824;
      public static int bottom_func_view_container = 2131230829;
      public static int bottom_makeup_scroll_view = 2131230830;
      public static int bottom_square_items_container = 2131230831;
      public static int btn_adjust = 2131230839;
      public static int btn_back = 2131230841;
      public static int btn_background = 2131230842;
      public static int btn_blur = 2131230843;
      public static int btn_border = 2131230844;
      public static int btn_brush = 2131230849;
      public static int btn_cancel = 2131230850;
      public static int btn_center_inside = 2131230851;
      public static int btn_confirm = 2131230855;
      public static int btn_contrast = 2131230857;
      public static int btn_crop = 2131230858;
      public static int btn_draw = 2131230860;
      public static int btn_edit = 2131230861;
      public static int btn_eraser = 2131230862;
      public static int btn_filter = 2131230864;
      public static int btn_flip = 2131230865;
      public static int btn_full = 2131230868;
      public static int btn_glitch = 2131230870;
      public static int btn_leak = 2131230871;
      public static int btn_mirror = 2131230873;
      public static int btn_mosaic = 2131230874;
      public static int btn_original = 2131230876;
      /**
       * MosaicBar starts undo and redo disabled and enables them only through the editor's history
       * callbacks.
       */
      public static int btn_redo = 2131230880;
      public static int btn_save = 2131230884;
      public static int btn_scale = 2131230886;
      public static int btn_sticker = 2131230895;
      public static int btn_text = 2131230898;
      public static int btn_undo = 2131230903;
      public static int btn_zoom_in = 2131230906;
      public static int btn_zoom_out = 2131230907;
      public static int circle_dot = 2131230928;
      public static int content = 2131230940;
      public static int double_seekbar_adjust_progress = 2131230973;
      public static int edit_content = 2131230986;
      public static int icon = 2131231038;
      public static int instaTextView3 = 2131231050;
      public static int loading_indicator_view = 2131231090;
      /**
       * The tip view is resized to the brush size, and its container is shown only while the size
       * seek bar is being dragged.
       */
      public static int mosaic_size_tip_view = 2131231125;
      public static int mosaic_size_tip_view_container = 2131231126;
      /**
       * This view must be a PicMosaicTouchView, because MosaicBar casts it to that type.
       */
      public static int mosaic_touch_view = 2131231127;
      public static int name = 2131231153;
      public static int root = 2131231211;
      public static int seekbar_adjust_progress = 2131231251;
      /**
       * This view must be a PicSeekBarCountSingle, because MosaicBar casts it to that type.
       */
      public static int seekbar_change_paint_width = 2131231256;
      public static int textView = 2131231324;
      public static int top_bar = 2131231344;
      public static int txt_name = 2131231366;
      public static int txt_original = 2131231371;
      public static int txt_size = 2131231378;
      public static int view_loading = 2131231392;
      public static int view_original = 2131231394;
      public static int view_square = 2131231396;
      public static int view_status_bg = 2131231397;
  }

  /**
   * Layout resource ids; pic_mosaic_bar is inflated by MosaicBar.
   */
  public static final class layout {
      public static int pic_adjust_list_item = 2131427433;
      public static int pic_editor_ac = 2131427451;
      public static int pic_editor_adjust_view = 2131427452;
      public static int pic_editor_bottombar = 2131427453;
      public static int pic_editor_edit_view = 2131427454;
      public static int pic_mosaic_bar = 2131427469;
  }

  /**
   * Style resource ids for this library's square editing buttons.
   */
  public static final class style {
      public static int style_square_adjust_btn = 2131821659;
      public static int style_square_adjust_ic = 2131821660;
      public static int style_square_edit_btn = 2131821664;
      public static int style_square_edit_ic = 2131821665;
      public static int style_square_edit_txt = 2131821666;
  }
}
