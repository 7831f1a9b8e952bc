package render;

import android.graphics.Bitmap;

import filter.EffectLayer;

/** Runs one effect over a bitmap on the CPU: a new bitmap of the same size. */
public class BitmapEffectApplier {
    public static Bitmap apply(Bitmap src, EffectLayer effect) {
        return effect.apply(src);
    }
}
