/*
 * Pixelates in place: each square block takes the colour of its centre pixel, which is clamped
 * into the image for partial blocks at the edges.
 */
package effect;

import filter.EffectLayer;

/** Blur type 1: a mosaic of square blocks, larger with the intensity. */
public class TypeOneBlurEffect extends EffectLayer {
    @Override
    public void filter(int[] px, int w, int h) {
        // A 1000-pixel longer side at intensity 1 gives blocks of 2 + 50 = 52 pixels.
        int s = 2 + Math.round(intensity * Math.max(w, h) / 20f);
        for (int by = 0; by < h; by += s) {
            for (int bx = 0; bx < w; bx += s) {
                int c = px[Math.min(h - 1, by + s / 2) * w + Math.min(w - 1, bx + s / 2)];
                for (int y = by; y < Math.min(h, by + s); y++) {
                    for (int x = bx; x < Math.min(w, bx + s); x++) {
                        px[y * w + x] = c;
                    }
                }
            }
        }
    }
}
