/*
 * Keeps a working copy of a photo that the user's touch strokes paint over with a blocky,
 * pixelated version of the same photo. In erase mode the strokes paint the unchanged photo back.
 * The constructor builds both images at the photo's size and puts each into a shader-backed stroke
 * paint. onTouch then draws line segments from the last point to the new one. Before each stroke,
 * a snapshot of the copy goes on the undo list. undo and redo swap the current bitmap with the top
 * of one list and push it onto the other, then tell the history and change listeners.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints a pixelated copy of the photo along the user's strokes (the eraser paints the photo back),
 * on a copy, so the given bitmap stays as it is. Each stroke can be undone and redone.
 */
public class MosaicEditor {
    /**
     * Cap on undo snapshots. A new stroke clears redo, and each undo or redo moves one bitmap
     * between the lists, so undo and redo together never hold more than ten bitmaps.
     */
    private static final int MAX_HISTORY = 10;

    public enum MosaicMode {
        NORMAL, ERASE
    }

    public interface OnBitmapChangedListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    public interface MosaicHistoryListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    private final Paint mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> undoList = new ArrayList<>();
    private final List<Bitmap> redoList = new ArrayList<>();
    private Bitmap current;
    private MosaicMode mode = MosaicMode.NORMAL;
    private float brushSize;
    private boolean stroking;
    private float lastX;
    private float lastY;
    private OnBitmapChangedListener changedListener;
    private MosaicHistoryListener historyListener;

    public MosaicEditor(Context context, Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        // Pixel block size is one fortieth of the longer side, at least 1. For 4000x3000 the block
        // is 100, so the small image is 40x30 and scaling it back without filtering gives
        // 100-pixel squares. For a 30x20 photo the block is 1 and nothing is pixelated.
        int block = Math.max(1, Math.max(w, h) / 40);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / block), Math.max(1, h / block), false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, w, h, false);
        // A mutable copy, because a Canvas is later wrapped around it to draw. The source bitmap
        // is never drawn on.
        current = source.copy(Bitmap.Config.ARGB_8888, true);
        // 20 dp in screen pixels; at density 2 this is 40.
        brushSize = 20 * context.getResources().getDisplayMetrics().density;
        setupPaint(mosaicPaint, mosaic);
        setupPaint(erasePaint, source);
    }

    private static void setupPaint(Paint paint, Bitmap bitmap) {
        // Both shader bitmaps are the photo's size, so a stroke at a point shows the shader pixel
        // at that same point of current. CLAMP only matters at the edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnBitmapChanged(OnBitmapChangedListener listener) {
        changedListener = listener;
    }

    public void setHistoryListener(MosaicHistoryListener listener) {
        historyListener = listener;
    }

    public void setBrushSize(int px) {
        brushSize = px;
    }

    public MosaicMode getMode() {
        return mode;
    }

    public void setMode(MosaicMode mode) {
        this.mode = mode;
    }

    /**
     * x and y are fractions of the shown image; scale is its shown width over the bitmap's, so the
     * brush covers the same screen size at any zoom. start is true on the move that opens a stroke.
     */
    public void onTouch(boolean start, MotionEvent ev, float x, float y, float scale) {
        // Fractions become bitmap pixels; x = 0.5 on a 4000-wide bitmap gives 2000.
        float bx = x * current.getWidth(), by = y * current.getHeight();
        int action = ev.getActionMasked();
        if (start) {
            // The snapshot is taken before the first segment is drawn, so undo returns to the
            // state before the whole stroke.
            undoList.add(current.copy(Bitmap.Config.ARGB_8888, true));
            // The oldest snapshot is dropped once there are more than ten.
            if (undoList.size() > MAX_HISTORY) {
                undoList.remove(0);
            }
            redoList.clear();
            stroking = true;
        } else if (action == MotionEvent.ACTION_DOWN) {
            lastX = bx;
            lastY = by;
            return;
        }
        // Moves outside a stroke draw nothing.
        if (!stroking) {
            return;
        }
        Paint paint = mode == MosaicMode.ERASE ? erasePaint : mosaicPaint;
        // Width is divided by the display scale so the brush keeps its screen size. Shown at half
        // size (scale 0.5), a 40 px brush is 80 bitmap pixels. A scale of zero or less counts as
        // 1.
        paint.setStrokeWidth(brushSize / (scale > 0 ? scale : 1f));
        new Canvas(current).drawLine(lastX, lastY, bx, by, paint);
        lastX = bx;
        lastY = by;
        // The history listener is told only when a stroke ends, so undo and redo buttons change
        // state after the finger lifts, not at its start.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stroking = false;
            notifyHistory();
        }
        // The change listener fires on every drawn segment, not only at the end of a stroke.
        notifyChanged();
    }

    public void undo() {
        move(undoList, redoList);
    }

    public void redo() {
        move(redoList, undoList);
    }

    private void move(List<Bitmap> from, List<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        // The bitmap being left goes onto the other list, so a later redo or undo can bring it
        // back.
        to.add(current);
        current = from.remove(from.size() - 1);
        notifyHistory();
        notifyChanged();
    }

    private void notifyChanged() {
        if (changedListener != null) {
            changedListener.onBitmapChanged(current);
        }
    }

    private void notifyHistory() {
        if (historyListener == null) {
            return;
        }
        // Each call reports both lists' states, so listeners can simply mirror the current state
        // of each.
        if (undoList.isEmpty()) {
            historyListener.onUndoDisabled();
        } else {
            historyListener.onUndoEnabled();
        }
        if (redoList.isEmpty()) {
            historyListener.onRedoDisabled();
        } else {
            historyListener.onRedoEnabled();
        }
    }
}
