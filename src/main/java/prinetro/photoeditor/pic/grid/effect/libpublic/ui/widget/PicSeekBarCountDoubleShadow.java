/*
 * Wraps a SeekBar in a signed, centred control: the label shows progress minus 50, and a separate
 * thumb view plus the label bubble slide along the track to match the value. initLayout inflates
 * the shadow layout, installs a custom progress drawable, then adds a layout listener and a change
 * listener, both of which place the label and thumb at the same offset. Change callbacks are
 * forwarded to the optional outer listener after the widget's own views are updated. The drawable
 * paints a grey pill track, a red centre dot and a red bar from the centre toward the value.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import util.BorderWidthCalculator;

public class PicSeekBarCountDoubleShadow extends FrameLayout {

    private SeekBar seekBar;
    /**
     * Optional outer listener; while it is null, callbacks end after the label and thumb move.
     */
    private SeekBar.OnSeekBarChangeListener progressListener;

    public PicSeekBarCountDoubleShadow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.pic_count_shadow_seek_bar_layout, this, true);
        View txtBg = findViewById(R.id.txt_progress_bg);
        TextView txtProgress = (TextView) findViewById(R.id.txt_progress);
        View viewThumb = findViewById(R.id.view_thumb);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        initProgressDrawable();
        // Progress set before the track had its width, or a new track width, moves the label and
        // thumb view to the progress again once the bar is laid out.
        seekBar.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Same offset formula as the change listener, so a relayout cannot leave the views out
            // of step with it.
            float k = seekBar.getProgress() / 100f * seekBar.getProgressDrawable().getBounds().width();
            txtBg.setTranslationX(k);
            viewThumb.setTranslationX(k);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the signed value: progress 50 shows "0", progress 10 shows "-40".
                txtProgress.setText(progress - 50 + "");
                int w = PicSeekBarCountDoubleShadow.this.seekBar.getProgressDrawable().getBounds().width();
                // Offset in pixels from the start of the track, with 100 as full range: width 300
                // and progress 50 give 150, the track centre.
                float k = progress / 100f * w;
                txtBg.setTranslationX(k);
                // The thumb view moves on every change, including ones made in code, while the
                // label bubble only becomes visible during a touch.
                viewThumb.setTranslationX(k);
                if (progressListener != null) {
                    progressListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                txtProgress.setText(seekBar.getProgress() - 50 + "");
                int w = PicSeekBarCountDoubleShadow.this.seekBar.getProgressDrawable().getBounds().width();
                float k = seekBar.getProgress() / 100f * w;
                txtBg.setTranslationX(k);
                // The bubble is placed before it is shown, so it does not flash at an old
                // position.
                txtBg.setVisibility(View.VISIBLE);
                viewThumb.setTranslationX(k);
                if (progressListener != null) {
                    progressListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the bubble hides; the thumb view stays at the last value.
                txtBg.setVisibility(View.INVISIBLE);
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    private void initProgressDrawable() {
        final int progressColor = getResources().getColor(R.color.main_color_red);
        final int thumbWidth = BorderWidthCalculator.dpToPx(getContext(), 4.0F);
        final int thumbHeight = BorderWidthCalculator.dpToPx(getContext(), 8.0F);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        seekBar.setProgressDrawable(new Drawable() {
            private int centerX;
            private int centerY;
            private float radius;
            private float halfWidth;
            private RectF trackRect = new RectF();
            private RectF thumbRect = new RectF();
            private RectF progressRect = new RectF();

            @Override
            public void draw(@NonNull Canvas canvas) {
                paint.setColor(0xff666666);
                canvas.drawRoundRect(trackRect, radius, radius, paint);
                paint.setColor(progressColor);
                // A dot of radius thumbWidth marks zero at the track centre.
                canvas.drawCircle(centerX, centerY, thumbWidth, paint);
                // Uses the outer getProgress. With halfWidth 150, progress 100 gives a bar of +150
                // to the right edge and progress 0 gives -150 to the left edge.
                int newX = (int) ((getProgress() - 50) / 50f * halfWidth);
                int left, right;
                // A negative value puts the bar to the left of the centre so that left never
                // exceeds right.
                if (newX >= 0) {
                    left = centerX;
                    right = centerX + newX;
                } else {
                    left = centerX + newX;
                    right = centerX;
                }
                progressRect.left = left;
                progressRect.right = right;
                canvas.drawRoundRect(progressRect, radius, radius, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }

            @Override
            protected void onBoundsChange(@NonNull Rect bounds) {
                trackRect.set(bounds);
                progressRect.set(bounds);
                halfWidth = trackRect.width() / 2;
                // Half the height as corner radius rounds both ends of the track and bar.
                radius = trackRect.height() / 2;
                centerX = (int) ((trackRect.left + trackRect.right) / 2);
                centerY = (int) ((trackRect.top + trackRect.bottom) / 2);
                thumbRect.left = centerX - thumbWidth / 2f;
                thumbRect.right = centerX + thumbWidth / 2f;
                thumbRect.top = centerY - thumbHeight / 2f;
                thumbRect.bottom = centerY + thumbHeight / 2f;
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
     * A changed value reaches the change listener above with fromUser false, moving the thumb view
     * and label and notifying the outer listener.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
