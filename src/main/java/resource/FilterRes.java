package resource;

import android.content.Context;

import effect.ColorMatrixLayer;
import filter.EffectLayer;

/**
 * A colour filter: a 4x5 colour matrix applied at a strength of 0..100 (the panel's slider).
 */
public class FilterRes extends EffectRes {
    private final float[] matrix;
    private int progress = 100;

    public FilterRes(String name, float[] matrix) {
        super(name);
        this.matrix = matrix;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** The strength in percent: the value the slider stored with setProgress. */
    public int getIntensity() {
        return progress;
    }

    /** The filter as an effect layer, at the current strength. */
    public EffectLayer createLayer(Context context) {
        EffectLayer layer = new ColorMatrixLayer(matrix);
        layer.setIntensity(progress / 100f);
        return layer;
    }
}
