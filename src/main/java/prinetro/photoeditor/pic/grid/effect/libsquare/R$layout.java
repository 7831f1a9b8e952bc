package prinetro.photoeditor.pic.grid.effect.libsquare;

/**
 * Layout resource ids; pic_mosaic_bar is inflated by MosaicBar.
 */
public final class R$layout {
    public static int pic_adjust_list_item = 2131427433;
    public static int pic_editor_ac = 2131427451;
    public static int pic_editor_adjust_view = 2131427452;
    public static int pic_editor_bottombar = 2131427453;
    public static int pic_editor_edit_view = 2131427454;
    public static int pic_mosaic_bar = 2131427469;
}
