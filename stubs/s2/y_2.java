// Stands in for GPUImage's white balance filter (GPUImageWhiteBalanceFilter), on the CPU: the tint moves
// the Q axis of YIQ, the temperature mixes towards a warm overlay of (0.93, 0.54, 0).
package s2;

import filter.EffectLayer;

public class y_2 extends EffectLayer {
    private float temperature = 0f;
    private float tint = 0f;

    /** setTemperature in kelvin (5000 leaves the picture as it is). */
    public void v(float kelvin) {
        temperature = kelvin < 5000 ? .0004f * (kelvin - 5000) : .00006f * (kelvin - 5000);
    }

    /** setTint, -100..100 (0 leaves the picture as it is). */
    public void w(float tint) {
        this.tint = tint / 100f;
    }

    private static float warm(float v, float f) {
        return v < .5f ? 2f * v * f : 1f - 2f * (1f - v) * (1f - f);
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
            px[i] = argb(c >>> 24, r + (warm(r, .93f) - r) * temperature,
                    g + (warm(g, .54f) - g) * temperature, b + (warm(b, 0f) - b) * temperature);
        }
    }
}
