/*
 * Runs the border panel: a seek bar sets the border width and a horizontal color list sets its
 * color. Both controls forward to a listener that may not be set, and each call is checked for
 * null. onInitViews builds the controls, and resetColorSelection works only after it has created
 * the adapter.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.Context;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingle;

import adapter.BorderColorAdapter;

import resource.BorderResult;

import util.BorderWidthCalculator;

public class BorderFuncView extends BaseFuncView
{
    private OnFreeStyleFuncBorderViewListener listener;

    private BorderColorAdapter colorAdapter;

    /**
     * The list position is not forwarded; only the BorderResult reaches the listener.
     */
    private void onColorSelected(final BorderResult borderResult, final int position) {
        if (this.listener != null) {
            this.listener.onBorderColor(borderResult);
        }
    }

    public BorderFuncView(final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_border_func_view;
    }

    @Override
    protected void onInitViews() {
        ((PicSeekBarCountSingle)this.findViewById(R.id.seekbar_change_border_width)).setProgress(20);
        ((PicSeekBarCountSingle)this.findViewById(R.id.seekbar_change_border_width)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (BorderFuncView.this.listener != null) {
                    // Progress is scaled to 0..15 before BorderWidthCalculator.dpToPx; progress 20
                    // gives 20 / 100 * 15 = 3.0.
                    BorderFuncView.this.listener.onBorderWidth(BorderWidthCalculator.dpToPx(BorderFuncView.this.getContext(), progress / 100.0f * 15.0f));
                }
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        final RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.border_color_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        (this.colorAdapter = new BorderColorAdapter(this.getContext())).setOnBorderColorItemListener(new BorderColorAdapter.OnBorderColorItemListener() {
                    @Override
                    public void onBorderColor(BorderResult result, int position) {
                        BorderFuncView.this.onColorSelected(result, position);
                    }
        });
        recyclerView.setAdapter(this.colorAdapter);
    }

    /**
     * Moves the color selection back to position 0; does nothing until onInitViews has created the
     * adapter.
     */
    public void resetColorSelection() {
        if (this.colorAdapter != null) {
            this.colorAdapter.selectPosition(0, false);
        }
    }

    public void setOnFreeStyleFuncBorderViewListener(final OnFreeStyleFuncBorderViewListener listener) {
        this.listener = listener;
    }

    /**
     * onBorderColor fires on each color pick, and onBorderWidth fires on every progress change,
     * including changes made while dragging.
     */
    public interface OnFreeStyleFuncBorderViewListener
    {
        void onBorderColor(final BorderResult borderResult);

        void onBorderWidth(final int widthPx);
    }
}
