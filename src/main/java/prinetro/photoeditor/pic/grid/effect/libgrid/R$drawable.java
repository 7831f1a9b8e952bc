package prinetro.photoeditor.pic.grid.effect.libgrid;

/**
 * Drawable resource ids for this library. Fields are non-final, so they cannot serve as switch
 * case labels.
 */
public final class R$drawable {
  public static int pic_drag_horizonal = 2131165453;

  public static int pic_drag_vertical = 2131165454;

  public static int pic_grid_in = 2131165494;

  public static int pic_grid_out = 2131165495;

}
