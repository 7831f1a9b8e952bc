package prinetro.photoeditor.pic.grid.effect.libsquare;

/**
 * Resource ids for this library's drawables. The fields are static but not final, so code that
 * uses them reads the current value instead of a compiled-in constant.
 */
public final class R$drawable {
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
