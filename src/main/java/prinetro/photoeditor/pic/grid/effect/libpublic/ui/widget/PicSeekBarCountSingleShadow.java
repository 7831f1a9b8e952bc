/*
 * Wraps a SeekBar with a thumb view and a label bubble that show the raw progress and slide along
 * the track to match it. initLayout inflates the shadow layout, then adds a layout listener and a
 * change listener that both place the two views at the same offset, and forwards change callbacks
 * to the optional outer listener. The bubble appears only while a finger is on the bar.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

public class PicSeekBarCountSingleShadow extends FrameLayout {

    private SeekBar seekBar;
    /**
     * Optional outer listener; callbacks are passed on only when it is set.
     */
    private SeekBar.OnSeekBarChangeListener progressListener;

    public PicSeekBarCountSingleShadow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.pic_count_shadow_seek_bar_layout, this, true);
        View txtBg = findViewById(R.id.txt_progress_bg);
        TextView txtProgress = (TextView) findViewById(R.id.txt_progress);
        // Keeps the number drawn above the bubble background.
        txtProgress.bringToFront();
        View viewThumb = findViewById(R.id.view_thumb);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Progress set before the track had its width, or a new track width, moves the label and
        // thumb view to the progress again once the bar is laid out.
        seekBar.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            float k = seekBar.getProgress() / 100f * seekBar.getProgressDrawable().getBounds().width();
            txtBg.setTranslationX(k);
            viewThumb.setTranslationX(k);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the progress unchanged, for example 0 to 100 when that is the
                // bar's range.
                txtProgress.setText(progress + "");
                int w = PicSeekBarCountSingleShadow.this.seekBar.getProgressDrawable().getBounds().width();
                // Offset with 100 as full range: width 500 and progress 20 give 100 px.
                float k = progress / 100f * w;
                txtBg.setTranslationX(k);
                // The thumb view tracks every change, including programmatic ones, and stays in
                // place after tracking stops.
                viewThumb.setTranslationX(k);
                if (progressListener != null) {
                    progressListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                txtProgress.setText(seekBar.getProgress() + "");
                int w = PicSeekBarCountSingleShadow.this.seekBar.getProgressDrawable().getBounds().width();
                float k = seekBar.getProgress() / 100f * w;
                txtBg.setTranslationX(k);
                // The bubble is moved before it is made visible, so it appears at the current
                // value.
                txtBg.setVisibility(View.VISIBLE);
                viewThumb.setTranslationX(k);
                if (progressListener != null) {
                    progressListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                txtBg.setVisibility(View.INVISIBLE);
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.progressListener = seekBarChangeListener;
    }

    /**
     * A changed value reaches the change listener with fromUser false, moving the thumb view and
     * label and notifying the outer listener.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
