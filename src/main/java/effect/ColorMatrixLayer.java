/*
 * Recolours every pixel through a 4x5 colour matrix and blends the result with the original by the
 * clamped intensity. Alpha is kept unchanged.
 */
package effect;

import filter.EffectLayer;

/** A colour filter: a 4x5 colour matrix, mixed with the original by the intensity (0..1). */
public class ColorMatrixLayer extends EffectLayer {
    private final float[] m;

    public ColorMatrixLayer(float[] matrix) {
        this.m = matrix;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        // Intensity is clamped to 0..1 here, so 1.5 acts as 1 and -1 acts as 0.
        float k = Math.max(0f, Math.min(1f, intensity));
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            float r2 = m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4];
            float g2 = m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9];
            float b2 = m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14];
            // Only entries 0 to 14 (the red, green and blue rows) are used; with k = 0.5, r = 100
            // and r2 = 200, red becomes 150.
            px[i] = argb(c >>> 24, (r + (r2 - r) * k) / 255f, (g + (g2 - g) * k) / 255f, (b + (b2 - b) * k) / 255f);
        }
    }
}
