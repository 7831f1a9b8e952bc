/*
 * Declares a static helper that takes a grid render callback and a progress value.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

public abstract class PicGridHelper {
  public static void applyGridListener(PicGridView.RenderCallback callback, int progress) {
  }
}
