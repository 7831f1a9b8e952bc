package prinetro.photoeditor.pic.grid.effect;

/**
 * Drawable resource IDs, all with type byte 0x07. The values must match the packaged resource
 * table. An ID edited by hand points at a different drawable or throws Resources.NotFoundException
 * on lookup.
 */
public final class R$drawable {
  public static int pic_edit_btn=0x7f070117;

  public static int pic_free_btn=0x7f070126;

  public static int pic_grid_btn=0x7f070135;

  public static int pic_home_backgroud=0x7f070139;

  public static int pic_home_set=0x7f07013a;

  public static int pic_main_collage=0x7f07013c;

  public static int pic_main_editor=0x7f07013d;

  public static int pic_main_freestyle=0x7f07013e;

  public static int pic_setting_cancel_sub=0x7f070161;

  public static int pic_setting_feedback=0x7f070162;

  public static int pic_setting_privacy=0x7f070163;

  public static int pic_setting_rate=0x7f070164;

  public static int pic_setting_restore=0x7f070165;

  public static int pic_setting_save=0x7f070166;

  public static int pic_setting_share=0x7f070167;

  public static int pic_setting_version=0x7f070168;

  public static int pic_share_check=0x7f070169;

  public static int pic_share_fas=0x7f07016a;

  public static int pic_share_home=0x7f07016b;

  public static int pic_share_ins=0x7f07016c;

  public static int pic_share_more=0x7f07016d;

  public static int pic_share_tw=0x7f07016e;

  public static int pic_start_logo=0x7f07017b;

  public static int pic_start_page=0x7f07017c;
}
