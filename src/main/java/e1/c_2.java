package e1;

import R0.v_2;

import O0.h_2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Picks a transcoder from the drawable's runtime type.
 */
public final class c_2 implements e_2 {
    private final S0.d_2 bitmapPool;
    private final e_2 bitmapTranscoder;
    private final e_2 gifTranscoder;

    public c_2(S0.d_2 bitmapPool,
               e_2 bitmapTranscoder, e_2 gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public v_2 a(v_2 toTranscode, h_2 options) {
        // Throws ClassCastException if the resource does not hold a Drawable.
        Drawable drawable = (Drawable) toTranscode.get();

        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped together with bitmapPool before bitmapTranscoder sees it.
            return bitmapTranscoder.a(
                    Z0.d_2.f(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof d1.c_2) {
            return gifTranscoder.a(identity(toTranscode), options);
        } else {
            // Any other drawable type yields null, so callers must handle a null result.
            return null;
        }
    }

    /**
     * Returns the same reference; nothing is copied.
     */
    private static v_2 identity(v_2 toTranscode) {
        return toTranscode;
    }
}
