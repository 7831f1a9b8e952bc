package prinetro.photoeditor.pic.grid.effect;

/**
 * String resource IDs, type byte 0x12. Resolve them with getString so the text follows the device
 * locale; the int is only a key.
 */
public final class R$string {
  public static int app_name=0x7f12002e;

  public static int setting=0x7f120100;

  public static int setting_cancel_subscription=0x7f120101;

  public static int setting_feedback=0x7f120102;

  public static int setting_privacy=0x7f12010a;

  public static int setting_rate=0x7f12010b;

  public static int setting_restore=0x7f12010c;

  public static int setting_save_path=0x7f12010d;

  public static int setting_share=0x7f12010e;

  public static int setting_version=0x7f12010f;

  public static int share_app_describe=0x7f120110;

  public static int share_facebook=0x7f120111;

  public static int share_instagram=0x7f120112;

  public static int share_more=0x7f120113;

  public static int share_save_success=0x7f120114;

  public static int share_twitter=0x7f120115;
}
