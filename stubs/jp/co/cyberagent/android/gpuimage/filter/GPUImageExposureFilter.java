// Stands in for GPUImage's exposure filter (GPUImageExposureFilter), on the CPU: rgb * 2^exposure.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageExposureFilter extends EffectLayer {
    private float exposure = 0f;

    /** -10..10 (0 leaves the picture as it is). */
    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        float k = (float) Math.pow(2, exposure) / 255f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c >>> 24, (c >> 16 & 255) * k, (c >> 8 & 255) * k, (c & 255) * k);
        }
    }
}
