package sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

/** A picture placed on the sticker layer. */
public class Sticker {
    protected final StickerData data;
    protected View host;
    private StickerListener listener;

    public Sticker(Bitmap bitmap) {
        this.data = new StickerData(bitmap);
    }

    public StickerData getStickerData() {
        return data;
    }

    public void setHost(View host) {
        this.host = host;
    }

    public StickerListener getStickerListener() {
        return listener;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** The bitmap's corners (x, y pairs, clockwise from top left) in layer coordinates. */
    public float[] getCorners() {
        float w = data.getBitmap().getWidth(), h = data.getBitmap().getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        data.getMatrix().mapPoints(pts);
        return pts;
    }

    /** Whether the layer point lies on the bitmap. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!data.getMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= data.getBitmap().getWidth() && p[1] <= data.getBitmap().getHeight();
    }

    public interface StickerListener {
        void onStickerSelected(Sticker sticker);
    }
}
