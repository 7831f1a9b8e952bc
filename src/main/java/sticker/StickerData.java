package sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sticker's picture and where it sits: the matrix maps the bitmap into the sticker layer.
 * getTransform() gives this object, for its getMatrix().
 */
public class StickerData {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    public StickerData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public StickerData getTransform() {
        return this;
    }
}
