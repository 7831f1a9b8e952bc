package effect;

import filter.EffectLayer;

/** A light leak: the colour screened over the picture, strongest at one corner. */
public class LeakLayer extends EffectLayer {
    private final int color;
    private final int corner;

    /** corner: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public LeakLayer(int color, int corner) {
        this.color = color;
        this.corner = corner;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        float cx = corner == 1 || corner == 2 ? w : 0, cy = corner >= 2 ? h : 0;
        float reach = (float) Math.hypot(w, h) * 0.8f;
        float lr = ((color >> 16) & 255) / 255f, lg = ((color >> 8) & 255) / 255f, lb = (color & 255) / 255f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float k = intensity * Math.max(0f, 1f - (float) Math.hypot(x - cx, y - cy) / reach);
                int c = px[y * w + x];
                float r = ((c >> 16) & 255) / 255f, g = ((c >> 8) & 255) / 255f, b = (c & 255) / 255f;
                px[y * w + x] = argb(c >>> 24, r + (1 - r) * lr * k, g + (1 - g) * lg * k, b + (1 - b) * lb * k);
            }
        }
    }
}
