package prinetro.photoeditor.pic.grid.effect.libfreestyle;

/**
 * Resource ids of this library, one nested class per resource type.
 */
public final class R {
  /**
   * View IDs for the freestyle screens. btn_back and top_bar have the same values as in the main
   * package R.id.
   */
  public static final class id {
    public static int bottom_bar=0x7f080068;

    public static int bottom_collage_scroll_view=0x7f08006a;

    public static int bottom_freestyle_items_container=0x7f08006c;

    public static int bottom_func_view_container=0x7f08006d;

    public static int btn_back=0x7f080079;

    public static int btn_background=0x7f08007a;

    public static int btn_blur=0x7f08007b;

    public static int btn_border=0x7f08007c;

    public static int btn_draw=0x7f08008c;

    public static int btn_filter=0x7f080090;

    public static int btn_glitch=0x7f080096;

    public static int btn_ratio=0x7f08009f;

    public static int btn_save=0x7f0800a4;

    public static int btn_sticker=0x7f0800af;

    public static int btn_text=0x7f0800b2;

    public static int freestyle_view=0x7f080129;

    public static int instaTextView3=0x7f08014a;

    public static int loading_indicator_view=0x7f080172;

    public static int root=0x7f0801eb;

    public static int single_photo_edit_view_container=0x7f080226;

    public static int top_bar=0x7f080270;

    public static int view_loading=0x7f0802a0;

    public static int view_status_bg=0x7f0802a5;
  }

  /**
   * Layout IDs for the freestyle screen and its bottom bar, type byte 0x0b.
   */
  public static final class layout {
    public static int pic_freestyle_ac=0x7f0b0082;

    public static int pic_freestyle_bottombar=0x7f0b0083;
  }
}
