/*
 * Shows the seek bars for the collage's inner and outer frame widths and forwards each progress
 * change, converted to a width from 0 to 60, to a registered listener. The layout comes from
 * getLayoutId, and the constructor wires both bars right after the base view is created. Only the
 * inner bar starts from the shared CollageData value.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;
import android.widget.SeekBar;

import prinetro.photoeditor.pic.grid.effect.libgrid.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingle;

import collage.CollageData;

public class PicGridAdjustView extends BaseFuncView {
  /**
   * Optional receiver for width changes; while null, moving a bar has no effect beyond the bar
   * itself.
   */
  private OnAdjustListener listener;

  public PicGridAdjustView(Context context) {
    super(context);
    setupSeekBars();
  }

  @Override protected int getLayoutId() {
    return R.layout.pic_grid_adjust_view;
  }

  private void setupSeekBars() {
    // Seek bar progress 0..100 maps to a frame width of 0..60
    PicSeekBarCountSingle seekBarInner = findViewById(R.id.seekbar_change_inner_frame);
    // Converts the stored width to a 0..100 position with truncation, e.g. width 7 gives 11.67, so
    // 11.
    seekBarInner.setProgress((int) ((CollageData.innerFrameWidth * 1.0f / 60.0f) * 100));
    seekBarInner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Rounds back to a width, e.g. progress 11 gives 6.6, so 7, which recovers the stored
        // width above.
        int finalValue = Math.round((progress * 1.0f / 100.0f) * 60);
        if (listener != null) listener.onInnerFrameChanged(finalValue);
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    PicSeekBarCountSingle seekBarOuter = findViewById(R.id.seekbar_change_outer_frame);
    seekBarOuter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the same 0..100 to 0..60 mapping as the inner bar, e.g. progress 50 gives 30.
        int finalValue = Math.round((progress * 1.0f / 100.0f) * 60);
        if (listener != null) listener.onOuterFrameChanged(finalValue);
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  public void setOnCollageAdjustListener(OnAdjustListener listener) {
    this.listener = listener;
  }

  public interface OnAdjustListener {
    void onInnerFrameChanged(int value);

    void onOuterFrameChanged(int value);
  }
}
