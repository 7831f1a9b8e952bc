package resource;

import android.content.Context;

import effect.GlitchLayer;
import filter.EffectLayer;

/**
 * A glitch effect: one of the glitch kinds, applied at a strength of 0..1.
 */
public class FilterOption extends EffectRes {
    public static final int TYPE_RGB_SHIFT = 0;
    public static final int TYPE_SLICE = 1;
    public static final int TYPE_SCANLINE = 2;

    private final int type;
    private float intensity = 0.5f;

    public FilterOption(String name, int type) {
        super(name);
        this.type = type;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** The glitch as an effect layer, at the current strength. */
    public EffectLayer createLayer(Context context) {
        EffectLayer layer = new GlitchLayer(type);
        layer.setIntensity(intensity);
        return layer;
    }
}
