package prinetro.photoeditor.pic.grid.effect;

/**
 * View IDs for findViewById. btn_back (0x7f080079) and top_bar (0x7f080270) have the same values
 * as in the libfreestyle R$id, so either class finds the same view. An ID missing from the
 * inflated layout makes findViewById return null.
 */
public final class R$id {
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
