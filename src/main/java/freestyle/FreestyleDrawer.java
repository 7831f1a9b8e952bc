package freestyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import filter.AdjustParams;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;

/**
 * One photo on the freestyle canvas: its source, the bitmap shown (source with filter, glitch and
 * leak applied), and where it sits. The placement is kept relative to the canvas (centre as
 * fractions of width and height, size as a fraction of the shorter side), so the same photo can be
 * drawn on screen and at output size.
 */
public class FreestyleDrawer {
    private final View host;
    private final int photoIndex;
    private Bitmap srcBitmap;
    private Bitmap showBitmap;
    private FilterRes filterRes;
    private FilterOption glitchRes;
    private LeakRes leakRes;
    float centerX = 0.5f, centerY = 0.5f, size = 0.8f, rotation;
    boolean flipH, flipV;

    public FreestyleDrawer(View host, int photoIndex, Bitmap src) {
        this.host = host;
        this.photoIndex = photoIndex;
        this.srcBitmap = src;
        this.showBitmap = src;
    }

    /** Maps the bitmap's pixels onto a canvas of w x h. */
    private Matrix getMatrix(Bitmap bitmap, float w, float h) {
        float scale = size * Math.min(w, h) / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(flipH ? -scale : scale, flipV ? -scale : scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX * w, centerY * h);
        return matrix;
    }

    /** True when the canvas point (x, y) falls on the photo. */
    public boolean contains(float x, float y, float w, float h) {
        Matrix inverse = new Matrix();
        getMatrix(showBitmap, w, h).invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= showBitmap.getWidth() && point[1] <= showBitmap.getHeight();
    }

    /** Draws the photo with a frame of border canvas pixels around it. */
    public void draw(Canvas canvas, Bitmap bitmap, float w, float h, float border, Paint borderPaint, Paint paint) {
        Matrix matrix = getMatrix(bitmap, w, h);
        float frame = border * Math.max(bitmap.getWidth(), bitmap.getHeight()) / (size * Math.min(w, h));
        canvas.save();
        canvas.concat(matrix);
        if (border > 0) {
            canvas.drawRect(-frame, -frame, bitmap.getWidth() + frame, bitmap.getHeight() + frame, borderPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    /** Moves by (dx, dy) fractions of the canvas, scales by scale and turns by degrees. */
    public void setPlacement(float dx, float dy, float scale, float degrees) {
        centerX += dx;
        centerY += dy;
        size *= scale;
        rotation += degrees;
    }

    public void flip(boolean horizontal) {
        if (horizontal) flipH = !flipH;
        else flipV = !flipV;
    }

    /**
     * Runs on a background thread: filter, then glitch, then leak on the source, and the result is
     * shown.
     */
    public void applyEffects() {
        setShowBitmap(AdjustParams.applyEffects(host.getContext(), srcBitmap, filterRes, glitchRes, leakRes));
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public Bitmap getShowBitmap() {
        return showBitmap;
    }

    public void setShowBitmap(Bitmap showBitmap) {
        this.showBitmap = showBitmap;
        host.postInvalidate();
    }

    public FilterRes getFilterRes() {
        return filterRes;
    }

    public void setFilterRes(FilterRes filterRes) {
        this.filterRes = filterRes;
    }

    public FilterOption getGlitchRes() {
        return glitchRes;
    }

    public void setGlitchRes(FilterOption glitchRes) {
        this.glitchRes = glitchRes;
    }

    public LeakRes getLeakRes() {
        return leakRes;
    }

    public void setLeakRes(LeakRes leakRes) {
        this.leakRes = leakRes;
    }
}
