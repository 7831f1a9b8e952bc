// Stands in for GPUImage's saturation filter (GPUImageSaturationFilter), on the CPU: a mix between the
// grey of the pixel (luminance weights 0.2125, 0.7154, 0.0721) and its colour.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageSaturationFilter extends EffectLayer {
    private float saturation = 1f;

    /** 0..2 (0 grey, 1 leaves the picture as it is). */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16 & 255) / 255f, g = (c >> 8 & 255) / 255f, b = (c & 255) / 255f;
            float l = .2125f * r + .7154f * g + .0721f * b;
            px[i] = argb(c >>> 24, l + (r - l) * saturation, l + (g - l) * saturation, l + (b - l) * saturation);
        }
    }
}
