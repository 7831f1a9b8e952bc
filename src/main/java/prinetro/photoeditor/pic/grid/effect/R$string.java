package prinetro.photoeditor.pic.grid.effect;

/**
 * String resource IDs, type byte 0x10. Resolve them with getString so the text follows the device
 * locale; the int is only a key.
 */
public final class R$string {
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
