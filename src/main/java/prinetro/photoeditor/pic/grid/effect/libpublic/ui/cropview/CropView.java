/*
 * Decodes the photo once, shows it through the inner CropArea, and adds a bottom bar of cancel, a
 * size label and confirm. CropArea keeps a matrix from bitmap pixels to view coordinates, the
 * fitted photo's rect on screen, and the crop frame in screen coordinates. Drags move or resize
 * the frame inside the photo rect. After each change the frame is mapped back through the inverse
 * matrix so the label shows its size in bitmap pixels. Confirm runs crop(), which maps the frame
 * the same way, then rounds it, clamps it to the bitmap and cuts it out. When decoding returns
 * null, nothing is drawn and confirm reports null.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import util.BitmapDecoder;

/**
 * Full-screen crop: the photo at the Uri, fitted, with a crop frame whose corners and inside can be
 * dragged, the crop size in pixels, and cancel / confirm. Confirm hands back the cropped pixels,
 * or null when the frame still covers the whole photo. Closing removes it from its parent.
 */
public class CropView extends FrameLayout {
    /**
     * This can be null, so crop, onSizeChanged and onDraw each check it first.
     */
    private final Bitmap bitmap;
    private final CropArea area;
    private final TextView sizeText;
    private OnCropBarClickListener listener;

    public CropView(Context context, Uri uri) {
        super(context);
        bitmap = BitmapDecoder.decode(context, uri, 1600);
        setBackgroundColor(Color.BLACK);
        // Being clickable, this overlay consumes the touches it gets, so they do not fall through
        // to views beneath it.
        setClickable(true);
        // The bar is 56 dp tall, converted to pixels. The crop area uses the same value as its
        // bottom margin so the photo never sits behind the bar.
        int barHeight = Math.round(56 * getResources().getDisplayMetrics().density);
        area = new CropArea(context);
        LayoutParams areaParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        areaParams.bottomMargin = barHeight;
        addView(area, areaParams);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        TextView cancel = button(context, bar, R.id.btn_cancel, "✕");
        // The middle cell is the size label, which CropArea.updateSize rewrites after each frame
        // change.
        sizeText = button(context, bar, R.id.tv_crop_wh, "");
        TextView confirm = button(context, bar, R.id.btn_confirm, "✓");
        // With no listener set, both buttons do nothing.
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets crop()'s result, which is null when the frame still covers the
                // whole photo.
                listener.onConfirm(crop());
            }
        });
    }

    private static TextView button(Context context, LinearLayout bar, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the bar into three equal cells.
        bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /** The frame's pixels of the photo, or null when nothing is cut off (or there is no photo). */
    private Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        RectF r = area.cropInBitmap();
        // Rounding can reach just past the bitmap, so each side is clamped. For an 800 x 600
        // bitmap and a frame of (10.4, -0.3, 800.6, 600.2), the cut is left 10, top 0, right 800,
        // bottom 600, which gives 790 x 600 pixels.
        int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
        int right = Math.min(bitmap.getWidth(), Math.round(r.right)), bottom = Math.min(bitmap.getHeight(), Math.round(r.bottom));
        // An empty cut, or one equal to the whole bitmap, returns null so the caller keeps the
        // photo it already has.
        if (right - left < 1 || bottom - top < 1
                || (left == 0 && top == 0 && right == bitmap.getWidth() && bottom == bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    public void setOnCropBarClickListener(OnCropBarClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        setVisibility(VISIBLE);
        setAlpha(0);
        // setListener(null) clears any listener an earlier animation left on this view's animator
        // before the 200 ms fade-in starts.
        animate().alpha(1).setDuration(200).setListener(null).start();
    }

    /** Closes at once: GONE and out of its parent. */
    public void animateOut(Activity activity) {
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Told cancel, or confirm with the cropped picture (null when nothing was cropped). */
    public interface OnCropBarClickListener {
        void onCancel();

        void onConfirm(Bitmap bitmap);
    }

    /** Draws the fitted photo, dims what lies outside the frame, and moves the frame. */
    private class CropArea extends View {
        /**
         * Maps bitmap pixels to view coordinates. It is set in onSizeChanged and inverted by
         * cropInBitmap.
         */
        private final Matrix fit = new Matrix();
        /**
         * The fitted photo's rect on screen, which bounds every move and resize of the frame.
         */
        private final RectF image = new RectF();
        private final RectF frame = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * This is -1 while no corner or inside was hit on touch-down, and then moves are ignored.
         */
        private int grab = -1;
        private float lastX, lastY;

        CropArea(Context context) {
            super(context);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (bitmap == null) {
                return;
            }
            // The photo is fitted, aspect kept, inside a 16 dp inset. At density 3 in a 1080 x
            // 1800 view, a 1600 x 1200 bitmap is scaled by min(984/1600, 1704/1200) = 0.615 to 984
            // x 738 and placed with its top at 48 + (1704 - 738) / 2 = 531.
            float pad = 16 * getResources().getDisplayMetrics().density;
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fit.setRectToRect(bounds, new RectF(pad, pad, w - pad, h - pad), Matrix.ScaleToFit.CENTER);
            fit.mapRect(image, bounds);
            // Every size change resets the frame to the whole photo, so a frame already drawn is
            // lost then.
            frame.set(image);
            updateSize();
        }

        RectF cropInBitmap() {
            Matrix inverse = new Matrix();
            // fit only scales and translates, so its inverse takes screen points back to bitmap
            // pixels. At scale 0.615, a frame 492 wide maps to 800 pixels.
            fit.invert(inverse);
            RectF r = new RectF();
            inverse.mapRect(r, frame);
            return r;
        }

        private void updateSize() {
            RectF r = cropInBitmap();
            sizeText.setText(Math.round(r.width()) + " x " + Math.round(r.height()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            canvas.drawBitmap(bitmap, fit, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // The top and bottom bands span the full photo width, and the side bands cover only
            // the frame's height, so no area is dimmed twice.
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // The outline is drawn last so the dimming does not cover it.
            canvas.drawRect(frame, paint);
        }

        /** grab: 0-3 the corner (clockwise from top left), 4 the inside. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The reach is 32 dp, so a corner can be grabbed from just outside the frame.
                float reach = 32 * getResources().getDisplayMetrics().density;
                float[] cx = {frame.left, frame.right, frame.right, frame.left};
                float[] cy = {frame.top, frame.top, frame.bottom, frame.bottom};
                // Inside is checked first and corners override it. When several corners are within
                // reach on a small frame, the last one in clockwise order wins.
                grab = frame.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(cx[i] - x, cy[i] - y) < reach) {
                        grab = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grab >= 0) {
                // Resizing never makes a side shorter than 48 dp.
                float min = 48 * getResources().getDisplayMetrics().density;
                if (grab == 4) {
                    // dx is clamped so the frame stays inside the photo. With frame.left at 100
                    // and image.left at 40, dx can go no lower than -60.
                    float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, x - lastX));
                    float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else {
                    // Corners 0 and 3 are on the left edge, and corners 0 and 1 are on the top
                    // edge, as the clockwise order sets.
                    if (grab == 0 || grab == 3) {
                        // The left edge stays between the photo's left side and min pixels short
                        // of the right edge.
                        frame.left = Math.max(image.left, Math.min(frame.right - min, x));
                    } else {
                        frame.right = Math.min(image.right, Math.max(frame.left + min, x));
                    }
                    if (grab <= 1) {
                        frame.top = Math.max(image.top, Math.min(frame.bottom - min, y));
                    } else {
                        frame.bottom = Math.min(image.bottom, Math.max(frame.top + min, y));
                    }
                }
                updateSize();
                invalidate();
            }
            // The last point is stored on every event, touch-down included, so the first move is
            // measured from where the finger went down.
            lastX = x;
            lastY = y;
            // Returning true for every event, the down included, keeps the rest of the gesture
            // coming to this view.
            return true;
        }
    }
}
