// Stands in for GPUImage's brightness filter (GPUImageBrightnessFilter), on the CPU: rgb + brightness.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.EffectLayer;

public class GPUImageBrightnessFilter extends EffectLayer {
    private float brightness = 0f;

    /** -1..1 (0 leaves the picture as it is). */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c >>> 24, (c >> 16 & 255) / 255f + brightness,
                    (c >> 8 & 255) / 255f + brightness, (c & 255) / 255f + brightness);
        }
    }
}
