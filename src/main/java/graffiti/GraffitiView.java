/*
 * Records freehand brush and eraser strokes as paths and keeps them in a list, with a second list
 * of undone strokes for redo. A touch-down starts a stroke with the current colour, width and
 * eraser mode, moves extend it, and lifting the finger ends it and notifies the change listener.
 * Strokes are drawn in an offscreen layer so eraser strokes clear only earlier strokes.
 * createGraffitiBitmap redraws the same strokes scaled to an output size.
 */
package graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing layer: brush and eraser strokes with undo and redo. It takes touches only while
 * drawing is enabled (the draw panel is open).
 */
public class GraffitiView extends View {
    /**
     * Each stroke keeps the colour, width and eraser mode in force when it began, so later setter
     * calls do not change strokes already drawn.
     */
    private static class Stroke {
        final Path path = new Path();
        int color;
        float width;
        boolean eraser;
    }

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes are kept last-in, first-out; redo takes back the most recent one.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawingEnabled;
    private boolean eraser;
    private int color = Color.RED;
    private float strokeWidth;
    private Runnable changeListener;
    private Stroke drawing;

    public GraffitiView(Context context) {
        super(context);
        // The default width is 8 dp in pixels; a density of 2.5 gives 20.
        strokeWidth = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    public void setColor(int color) {
        this.color = color;
        // Picking a colour leaves eraser mode.
        this.eraser = false;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setStrokeWidth(float px) {
        strokeWidth = px;
    }

    /** Called after every change of the strokes (a stroke ends, undo, redo, clear). */
    public void setOnChangeListener(Runnable listener) {
        changeListener = listener;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            undone.add(strokes.remove(strokes.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            changed();
        }
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        changed();
    }

    private void changed() {
        invalidate();
        if (changeListener != null) {
            changeListener.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            // Returning false lets touches go to the views below while drawing is off.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = new Stroke();
                drawing.color = color;
                drawing.width = strokeWidth;
                drawing.eraser = eraser;
                drawing.path.moveTo(x, y);
                // A tiny segment means a tap with no movement still draws a round dot.
                drawing.path.lineTo(x + 0.1f, y);
                strokes.add(drawing);
                // A new stroke makes the undone strokes unreachable, so redo history is dropped.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing != null) {
                    drawing.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = null;
                // The listener runs once when a stroke ends, not on every move.
                changed();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer limits CLEAR to pixels of this view's own strokes, so erasing does not punch
        // holes through the views beneath it.
        int layer = canvas.saveLayer(null, null);
        drawStrokes(canvas);
        canvas.restoreToCount(layer);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            paint.setXfermode(stroke.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            canvas.drawPath(stroke.path, paint);
        }
        // The shared paint is reset so that CLEAR does not carry over into later drawing.
        paint.setXfermode(null);
    }

    /** The strokes scaled from this view's size to w x h, or null when there are none. */
    public Bitmap createGraffitiBitmap(int w, int h) {
        // Null also comes back before layout, when the view's size is still zero and there is
        // nothing to scale from.
        if (strokes.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling also widens the strokes; a 1080-wide view drawn to 2160 doubles every stroke
        // width.
        canvas.scale((float) w / getWidth(), (float) h / getHeight());
        drawStrokes(canvas);
        return bitmap;
    }
}
