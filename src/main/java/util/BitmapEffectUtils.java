package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap size and orientation helpers. */
public class BitmapEffectUtils {
    /** src scaled so that its longer side is at most maxSide (src itself when it already is). */
    public static Bitmap resize(Bitmap src, int maxSide) {
        int longer = Math.max(src.getWidth(), src.getHeight());
        if (longer <= maxSide) {
            return src;
        }
        float s = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * s)),
                Math.max(1, Math.round(src.getHeight() * s)), true);
    }

    /** The small picture the effect panels draw their previews from. */
    public static Bitmap createPreview(Context context, Bitmap src) {
        return resize(src, 300);
    }

    /** Turned a quarter to the left. */
    public static Bitmap rotateLeft(Bitmap src) {
        return rotate(src, -90);
    }

    /** Turned a quarter to the right. */
    public static Bitmap rotateRight(Bitmap src) {
        return rotate(src, 90);
    }

    private static Bitmap rotate(Bitmap src, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }
}
