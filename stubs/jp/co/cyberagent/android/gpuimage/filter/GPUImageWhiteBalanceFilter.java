// Stands in for GPUImage's white balance filter (GPUImageWhiteBalanceFilter), on the CPU, as the adjust
// panel uses it: the tint moves the Q axis of YIQ (the temperature stays at its neutral 5000 K).
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageWhiteBalanceFilter extends EffectLayer {
    private float tint = 0f;

    /** -100..100 (0 leaves the picture as it is). */
    public void setTint(float tint) {
        this.tint = tint / 100f;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16 & 255) / 255f, g = (c >> 8 & 255) / 255f, b = (c & 255) / 255f;
            float y = .299f * r + .587f * g + .114f * b;
            float in = .596f * r - .274f * g - .322f * b;
            float q = .211f * r - .523f * g + .312f * b;
            q = Math.max(-.5226f, Math.min(.5226f, q + tint * .5226f * .1f));
            r = y + .956f * in + .621f * q;
            g = y - .272f * in - .647f * q;
            b = y - 1.106f * in + 1.703f * q;
            px[i] = argb(c >>> 24, r, g, b);
        }
    }
}
