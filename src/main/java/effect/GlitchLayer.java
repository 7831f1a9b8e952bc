/*
 * Applies one of three glitch styles, chosen by type. It reads from a copy of the pixels, so
 * shifted reads never see values already written. Any type other than RGB shift or slice gets scan
 * lines.
 */
package effect;

import filter.EffectLayer;
import resource.FilterOption;

/**
 * A glitch look at the intensity (0..1): colour channels pulled apart, bands of rows shifted
 * sideways, or dark scan lines.
 */
public class GlitchLayer extends EffectLayer {
    private final int type;

    public GlitchLayer(int type) {
        this.type = type;
    }

    @Override
    public void filter(int[] px, int w, int h) {
        int[] src = px.clone();
        if (type == FilterOption.TYPE_RGB_SHIFT) {
            // At w = 500 and intensity 1, d is 20: red comes from 20 pixels to the right and blue
            // from 20 to the left, clamped at the row ends.
            int d = Math.round(intensity * w * 0.04f);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int o = y * w;
                    int red = src[o + Math.min(w - 1, x + d)] & 0xFF0000;
                    int blue = src[o + Math.max(0, x - d)] & 0xFF;
                    px[o + x] = (src[o + x] & 0xFF00FF00) | red | blue;
                }
            }
        } else if (type == FilterOption.TYPE_SLICE) {
            int band = Math.max(1, h / 12);
            for (int y = 0; y < h; y++) {
                int b = y / band;
                // The band factor repeats -1, 0, 1, -0.5, 0.5; at w = 500 and intensity 1 that
                // gives shifts of -40, 0, 40, -20, 20, wrapped by floorMod.
                int d = Math.round(intensity * w * 0.08f * ((b * 7 % 5) - 2) / 2f);
                for (int x = 0; x < w; x++) {
                    px[y * w + x] = src[y * w + Math.floorMod(x - d, w)];
                }
            }
        } else {
            // The first two rows of every four are darkened by 1 - 0.6 × intensity, so intensity 1
            // keeps 40%.
            for (int y = 0; y < h; y += 4) {
                for (int i = y * w; i < Math.min(h, y + 2) * w; i++) {
                    int c = src[i];
                    float k = (1f - 0.6f * intensity) / 255f;
                    px[i] = argb(c >>> 24, ((c >> 16) & 255) * k, ((c >> 8) & 255) * k, (c & 255) * k);
                }
            }
        }
    }
}
