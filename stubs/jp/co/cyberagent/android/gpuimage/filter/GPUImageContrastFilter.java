// Stands in for GPUImage's contrast filter (GPUImageContrastFilter), on the CPU:
// (rgb - 0.5) * contrast + 0.5.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageContrastFilter extends EffectLayer {
    private float contrast = 1f;

    /** 0..4 (1 leaves the picture as it is). */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c >>> 24, ((c >> 16 & 255) / 255f - .5f) * contrast + .5f,
                    ((c >> 8 & 255) / 255f - .5f) * contrast + .5f, ((c & 255) / 255f - .5f) * contrast + .5f);
        }
    }
}
