// Stands in for GPUImage's sharpen filter (GPUImageSharpenFilter), on the CPU: the pixel times
// (1 + 4 * sharpness) less sharpness times each of its four neighbours (edges repeat); below 0 it blurs.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageSharpenFilter extends EffectLayer {
    private float sharpness = 0f;

    /** -4..4 (0 leaves the picture as it is). */
    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        if (sharpness == 0f) {
            return;
        }
        int[] src = px.clone();
        float centre = 1f + 4f * sharpness;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int l = src[y * w + Math.max(x - 1, 0)], r = src[y * w + Math.min(x + 1, w - 1)];
                int t = src[Math.max(y - 1, 0) * w + x], b = src[Math.min(y + 1, h - 1) * w + x];
                float[] out = new float[3];
                for (int k = 0, s = 16; k < 3; k++, s -= 8) {
                    int sum = (l >> s & 255) + (r >> s & 255) + (t >> s & 255) + (b >> s & 255);
                    out[k] = ((c >> s & 255) * centre - sum * sharpness) / 255f;
                }
                px[y * w + x] = argb(c >>> 24, out[0], out[1], out[2]);
            }
        }
    }
}
