/*
 * Keeps the stickers in a list drawn first to last, so the last one is on top. At most one sticker
 * is current, and every gesture edits its matrix. onTouchEvent works as a mode machine:
 * ACTION_DOWN picks delete, HANDLE, DRAG or nothing; a second pointer switches to PINCH; MOVE
 * applies the change through transform; UP reports a tap. lastX/lastY, lastSpan and lastAngle hold
 * the previous sample, so each move applies only the change since the last event.
 */
package stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;
import sticker.TextSticker;
import textmodel.TextModel;

/**
 * The sticker layer. A touch on a sticker selects it (border, a delete button at the top-left
 * corner and a scale/rotate handle at the bottom-right) and drags it; two fingers scale and rotate
 * it; a tap tells the sticker's listener. Touches that miss every sticker are not taken.
 */
public class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, PINCH = 2, HANDLE = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels is the corner circle radius. A touch within 1.5 times it (18 dp) counts as
     * on a corner, and the border stroke is a sixth of it (2 dp).
     */
    private final float handleRadius;
    private Sticker current;
    private Runnable borderWillShowListener;
    private int mode;
    private boolean moved;
    private float lastX, lastY, lastSpan, lastAngle;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(handleRadius / 6);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker addSticker(Bitmap bitmap) {
        return add(new Sticker(bitmap));
    }

    public Sticker addTextSticker(TextModel model) {
        return add(new TextSticker(model));
    }

    /** Called (with no argument) whenever a sticker becomes the selected one. */
    public void setOnStickerBorderWillShowListener(Runnable listener) {
        this.borderWillShowListener = listener;
    }

    /** Selects a sticker (null: none). */
    public void setCurrent(Sticker sticker) {
        // Runs only when a different, non-null sticker is chosen. Reselecting the current one or
        // clearing the selection does not call it.
        if (sticker != null && sticker != current && borderWillShowListener != null) {
            borderWillShowListener.run();
        }
        current = sticker;
        invalidate();
    }

    /** Adds a sticker at the centre, its longer side 0.4 of the layer's shorter side, and selects it. */
    private Sticker add(Sticker sticker) {
        Bitmap bitmap = sticker.getStickerData().getBitmap();
        // Before layout the size is 0, so the matrix stays identity and the sticker sits at
        // natural size at the top left. Example: a 1000x800 view and a 256-pixel bitmap give s =
        // 0.4*800/256 = 1.25 (320 px), translated to (340, 240).
        if (getWidth() > 0 && getHeight() > 0) {
            float s = 0.4f * Math.min(getWidth(), getHeight()) / Math.max(bitmap.getWidth(), bitmap.getHeight());
            sticker.getStickerData().getMatrix().setScale(s, s);
            sticker.getStickerData().getMatrix().postTranslate((getWidth() - bitmap.getWidth() * s) / 2,
                    (getHeight() - bitmap.getHeight() * s) / 2);
        }
        sticker.setHost(this);
        stickers.add(sticker);
        setCurrent(sticker);
        return sticker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.getStickerData().getBitmap(), sticker.getStickerData().getMatrix(), paint);
        }
        if (current != null) {
            float[] p = current.getCorners();
            // getCorners runs clockwise from the top left. Taking the index % 8 closes the last
            // edge back to the first corner. Points 0/1 and 4/5 are the top-left and bottom-right
            // corners.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(p[0], p[1], handleRadius, borderPaint);
            canvas.drawCircle(p[4], p[5], handleRadius, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // The delete check runs before the hit test, so a touch on the circle works even
                // outside the bitmap. The gesture is still taken, but with mode NONE its moves do
                // nothing.
                if (current != null && near(current.getCorners(), 0, x, y)) {
                    stickers.remove(current);
                    setCurrent(null);
                    mode = NONE;
                    return true;
                }
                if (current != null && near(current.getCorners(), 4, x, y)) {
                    mode = HANDLE;
                    float[] c = center();
                    // Distance and angle from the sticker's centre to the finger. Later moves
                    // scale by the distance ratio and rotate by the angle change around that
                    // centre.
                    lastSpan = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = angle(c[0], c[1], x, y);
                    return true;
                }
                Sticker hit = null;
                // Searching from the end finds the topmost sticker first. Moving the hit to the
                // end then raises it in drawing order and in later hit tests.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        hit = stickers.get(i);
                    }
                }
                if (hit == null) {
                    setCurrent(null);
                    mode = NONE;
                    // Returning false declines the rest of this gesture, after clearing the
                    // selection.
                    return false;
                }
                stickers.remove(hit);
                stickers.add(hit);
                setCurrent(hit);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger does not reset the
                // baseline.
                if (current != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastSpan = span(event);
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return true;
                }
                if (mode == DRAG) {
                    // Becomes true once any move step exceeds one pixel, so that release no longer
                    // counts as a tap.
                    moved |= Math.hypot(x - lastX, y - lastY) > 1;
                    current.getStickerData().getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float s = span(event), a = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Pivot is the fingers' midpoint. Example: span 200 then 220 gives a scale of
                    // 1.1.
                    transform(s / lastSpan, a - lastAngle, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = s;
                    lastAngle = a;
                } else if (mode == HANDLE) {
                    float[] c = center();
                    float s = (float) Math.hypot(x - c[0], y - c[1]), a = angle(c[0], c[1], x, y);
                    transform(s / lastSpan, a - lastAngle, c[0], c[1]);
                    lastSpan = s;
                    lastAngle = a;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch. The remaining finger's moves are ignored
                // until a new ACTION_DOWN. Returning here also leaves lastX/lastY unchanged.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a DRAG touch that never moved.
                if (mode == DRAG && !moved && current != null && current.getStickerListener() != null) {
                    current.getStickerListener().onStickerSelected(current);
                }
                mode = NONE;
                break;
            default:
                break;
        }
        // Only events that reach this point update the last position, so each DRAG delta is
        // measured from the previous such event.
        lastX = x;
        lastY = y;
        return true;
    }

    private void transform(float scale, float degrees, float px, float py) {
        // A zero lastSpan makes the ratio infinite or NaN. NaN fails the > 0 test, so both cases
        // skip scaling while rotation still applies.
        if (scale > 0 && !Float.isInfinite(scale)) {
            current.getStickerData().getMatrix().postScale(scale, scale, px, py);
        }
        current.getStickerData().getMatrix().postRotate(degrees, px, py);
    }

    private float[] center() {
        float[] p = current.getCorners();
        return new float[]{(p[0] + p[4]) / 2, (p[1] + p[5]) / 2};
    }

    private boolean near(float[] corners, int i, float x, float y) {
        return Math.hypot(corners[i] - x, corners[i + 1] - y) <= handleRadius * 1.5f;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 gives -180..180 degrees. Crossing that boundary, 179 to -179 is a difference of
        // -358, which rotates the same as +2.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
