package filter;

import java.util.Random;

/** Blur type 4: frosted glass; each pixel is taken from a random nearby spot. */
public class TypeFourBlurEffect extends EffectLayer {
    @Override
    public void filter(int[] px, int w, int h) {
        int[] src = px.clone();
        int d = 1 + Math.round(intensity * Math.max(w, h) / 30f);
        Random random = new Random(7);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = Math.min(w - 1, Math.max(0, x + random.nextInt(2 * d + 1) - d));
                int sy = Math.min(h - 1, Math.max(0, y + random.nextInt(2 * d + 1) - d));
                px[y * w + x] = src[sy * w + sx];
            }
        }
    }
}
