package prinetro.photoeditor.pic.grid.effect.libtext;

/**
 * Style resource id; values come from the build.
 */
public final class R$style {
    public static int style_switch = 2131821667;
}
