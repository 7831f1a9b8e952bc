// Stands in for GPUImage's highlight/shadow filter (GPUImageHighlightShadowFilter), on the CPU: its
// curve on the luminance (weights 0.3 each), the colour scaled by the new over the old luminance.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageHighlightShadowFilter extends EffectLayer {
    private float highlights = 1f;
    private float shadows = 0f;

    /** 0..1 (1 leaves the picture as it is, lower darkens the highlights). */
    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    /** 0..1 (0 leaves the picture as it is, higher lightens the shadows). */
    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        double ps = 1.0 / (shadows + 1.0), ph = 1.0 / (2.0 - highlights);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16 & 255) / 255f, g = (c >> 8 & 255) / 255f, b = (c & 255) / 255f;
            double l = .3 * (r + g + b);
            if (l <= 0) {
                continue;
            }
            double shadow = Math.min(1, Math.max(0, Math.pow(l, ps) - .76 * Math.pow(l, 2 * ps) - l));
            double highlight = Math.min(0, Math.max(-1,
                    1 - (Math.pow(1 - l, ph) - .8 * Math.pow(1 - l, 2 * ph)) - l));
            float k = (float) ((l + shadow + highlight) / l);
            px[i] = argb(c >>> 24, r * k, g * k, b * k);
        }
    }
}
