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

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Makes this a picture background; the bitmap may be null. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.isColor = false;
    }

    /**
     * The picture for a w x h area: the bitmap itself (callers scale it), or for a colour a w x h
     * bitmap filled with it. Null for a picture background without a bitmap.
     */
    public Bitmap loadBitmap(Context context, int w, int h) {
        if (!isColor) {
            return bitmap;
        }
        Bitmap filled = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        filled.eraseColor(color);
        return filled;
    }
}
