package filter;

import android.graphics.Bitmap;

/**
 * One step of the editor's filter chain, done on the CPU: {@link #filter} changes ARGB pixels in
 * place; {@link #apply} runs it over a bitmap and returns a new bitmap of the same size.
 */
public abstract class EffectLayer {
    protected float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        filter(px, w, h);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Changes the row-major ARGB pixels of a w x h image in place. */
    public abstract void filter(int[] px, int w, int h);

    /** Helpers for per-pixel colour maths on 0..1 channels. */
    private static int clamp255(float v) {
        return v <= 0f ? 0 : v >= 1f ? 255 : Math.round(v * 255f);
    }

    protected static int argb(int a, float r, float g, float b) {
        return (a << 24) | (clamp255(r) << 16) | (clamp255(g) << 8) | clamp255(b);
    }
}
