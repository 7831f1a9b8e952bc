package util;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: three box-blur passes each way, close to a gaussian of the given radius.
 */
public class BitmapBlurHelper {
    /** Writes src blurred by radius into dst (same size, mutable) and returns dst. */
    public static Bitmap blur(Bitmap src, Bitmap dst, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        blurPixels(px, w, h, Math.max(1, radius / 2), true, true);
        dst.setPixels(px, 0, w, 0, 0, w, h);
        return dst;
    }

    /** Box-blurs the ARGB pixels in place three times along the chosen axes. */
    public static void blurPixels(int[] px, int w, int h, int r, boolean horizontal, boolean vertical) {
        int[] tmp = new int[px.length];
        for (int pass = 0; pass < 3; pass++) {
            if (horizontal) {
                boxPass(px, tmp, w, h, r, 1, w);
            }
            if (vertical) {
                boxPass(px, tmp, h, w, r, w, 1);
            }
        }
    }

    /** One pass over `lines` lines of `len` pixels; step moves along a line, lineStep to the next. */
    private static void boxPass(int[] px, int[] line, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = px[base + Math.min(len - 1, Math.max(0, i)) * step];
                sa += c >>> 24; sr += (c >> 16) & 255; sg += (c >> 8) & 255; sb += c & 255;
            }
            for (int i = 0; i < len; i++) {
                line[i] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int out = px[base + Math.max(0, i - r) * step];
                int in = px[base + Math.min(len - 1, i + r + 1) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 255) - ((out >> 16) & 255);
                sg += ((in >> 8) & 255) - ((out >> 8) & 255);
                sb += (in & 255) - (out & 255);
            }
            for (int i = 0; i < len; i++) {
                px[base + i * step] = line[i];
            }
        }
    }
}
