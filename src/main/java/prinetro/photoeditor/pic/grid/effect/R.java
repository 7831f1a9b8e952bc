package prinetro.photoeditor.pic.grid.effect;

/**
 * Resource ids of this app, one nested class per resource type.
 */
public final class R {
  /**
   * Color resource IDs in the 0xPPTTEEEE form: package byte 0x7f for the app, type byte 0x05 for
   * colors, then the entry index.
   */
  public static final class color {
    public static int colorAccent=0x7f050034;

    public static int colorPrimary=0x7f050035;

    public static int colorPrimaryDark=0x7f050036;

    public static int ic_launcher_background=0x7f05007b;

    public static int setting_txt_color=0x7f050302;

    public static int transparent=0x7f05030c;
  }

  /**
   * Dimension resource IDs, type byte 0x06. Read them through Resources to get pixel values; the int
   * itself is not a size.
   */
  public static final class dimen {
    public static int setting_ic_margin_left=0x7f060313;

    public static int setting_ic_size=0x7f060314;

    public static int setting_txt_margin_left=0x7f060315;

    public static int setting_txt_size=0x7f060316;
  }

  /**
   * Drawable resource IDs, all with type byte 0x07. The values must match the packaged resource
   * table. An ID edited by hand points at a different drawable or throws Resources.NotFoundException
   * on lookup.
   */
  public static final class drawable {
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

  /**
   * View IDs for findViewById. btn_back (0x7f080079) and top_bar (0x7f080270) have the same values
   * as in the libfreestyle R.id, so either class finds the same view. An ID missing from the
   * inflated layout makes findViewById return null.
   */
  public static final class id {
    public static int activity_share=0x7f080044;

    public static int btn_back=0x7f080079;

    public static int btn_cancel=0x7f080082;

    public static int btn_collage=0x7f080086;

    public static int btn_edit=0x7f08008d;

    public static int btn_feedback=0x7f08008f;

    public static int btn_freestyle=0x7f080093;

    public static int btn_privacy=0x7f08009d;

    public static int btn_rate=0x7f08009e;

    public static int btn_restore=0x7f0800a1;

    public static int btn_save_path=0x7f0800a5;

    public static int btn_setting=0x7f0800a7;

    public static int btn_share=0x7f0800a8;

    public static int btn_vip=0x7f0800b8;

    public static int imageView=0x7f080146;

    public static int iv_share_back=0x7f080156;

    public static int iv_share_facebook=0x7f080157;

    public static int iv_share_instagram=0x7f080158;

    public static int iv_share_twitter=0x7f080159;

    public static int ll_share_facebook=0x7f08016e;

    public static int ll_share_instagram=0x7f08016f;

    public static int ll_share_more=0x7f080170;

    public static int ll_share_twitter=0x7f080171;

    public static int share_ic_container=0x7f08021e;

    public static int share_preview=0x7f08021f;

    public static int share_touch_preview=0x7f080220;

    public static int textView=0x7f08025c;

    public static int top_bar=0x7f080270;

    public static int top_bg=0x7f080271;

    public static int tv_share_home=0x7f08027d;

    public static int txt_app_name=0x7f08027e;

    public static int txt_save_path=0x7f080290;

    public static int txt_version=0x7f080295;

    public static int view_black_alpha=0x7f08029d;
  }

  /**
   * Layout resource IDs, type byte 0x0b, passed to setContentView or an inflater.
   */
  public static final class layout {
    public static int pic_main_ac=0x7f0b008c;

    public static int pic_set_ac=0x7f0b0098;

    public static int pic_share_ac=0x7f0b0099;
  }

  /**
   * Launcher icon IDs, type byte 0x0f, resolved from the mipmap resource directories.
   */
  public static final class mipmap {
    public static int ic_launcher=0x7f0f0000;

    public static int ic_launcher_foreground=0x7f0f0001;
  }

  /**
   * String resource IDs, type byte 0x10. Resolve them with getString so the text follows the device
   * locale; the int is only a key.
   */
  public static final class string {
    public static int app_name=0x7f10002e;

    public static int setting=0x7f100100;

    public static int setting_cancel_subscription=0x7f100101;

    public static int setting_feedback=0x7f100102;

    public static int setting_privacy=0x7f10010a;

    public static int setting_rate=0x7f10010b;

    public static int setting_restore=0x7f10010c;

    public static int setting_save_path=0x7f10010d;

    public static int setting_share=0x7f10010e;

    public static int setting_version=0x7f10010f;

    public static int share_app_describe=0x7f100110;

    public static int share_facebook=0x7f100111;

    public static int share_instagram=0x7f100112;

    public static int share_more=0x7f100113;

    public static int share_save_success=0x7f100114;

    public static int share_twitter=0x7f100115;
  }

  /**
   * Theme IDs, type byte 0x11; setTheme must be called before any views are inflated.
   */
  public static final class style {
    public static int AppTheme=0x7f11000c;

    public static int HomeActivityTheme=0x7f110121;

    public static int StatusBarTheme=0x7f110191;
  }

  /**
   * XML resource IDs, type byte 0x15, read as parsed XML rather than as text.
   */
  public static final class xml {
    public static int network_security_config=0x7f150003;

    public static int xml_provider_paths=0x7f150004;
  }
}
