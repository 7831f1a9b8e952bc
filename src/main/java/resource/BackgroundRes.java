package resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A background: either a plain colour or a picture (a gallery image or a blur result).
 */
public class BackgroundRes {
    private boolean isColor;
    private int color;
    private Bitmap bitmap;

    public BackgroundRes() {
    }

    public BackgroundRes(int color) {
        this.isColor = true;
        this.color = color;
    }

    public boolean isColor() {
        return isColor;
    }

    public int getColor() {
        return color;
    }

    /** Makes this a picture background; the bitmap may be null. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.isColor = false;
    }

    /**
     * The picture for a w x h area: the bitmap itself (callers scale it; they ask only picture
     * backgrounds, colours they paint themselves). Null when there is no bitmap.
     */
    public Bitmap loadBitmap(Context context, int w, int h) {
        return bitmap;
    }
}
