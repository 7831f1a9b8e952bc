package resource;

import android.content.Context;

import effect.LeakLayer;
import filter.EffectLayer;

/**
 * A light leak: a coloured glow laid over the picture from one corner, at a strength of 0..1.
 */
public class LeakRes extends EffectRes {
    private final int color;
    private final int corner;
    private float intensity = 0.7f;

    /** corner: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public LeakRes(String name, int color, int corner) {
        super(name);
        this.color = color;
        this.corner = corner;
    }

    public int getColor() {
        return color;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** The leak as an effect layer, at the current strength. */
    public EffectLayer createLayer(Context context) {
        EffectLayer layer = new LeakLayer(color, corner);
        layer.setIntensity(intensity);
        return layer;
    }
}
