package prinetro.photoeditor.pic.grid.effect.libgrid;

/**
 * Layout resource ids. Non-final, so not usable as case labels.
 */
public final class R$layout {
  public static int pic_grid_ac = 2131427461;

  public static int pic_grid_adjust_view = 2131427462;

  public static int pic_grid_bottombar = 2131427463;

  public static int pic_grid_layout_list_item = 2131427464;

  public static int pic_grid_layout_view = 2131427465;

}
