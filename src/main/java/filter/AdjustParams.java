package filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;

/** A group of layers run one after another, in the order they were added. */
public class AdjustParams extends EffectLayer {
    private final List<EffectLayer> layers = new CopyOnWriteArrayList<>();

    public void addLayer(EffectLayer layer) {
        layers.add(layer);
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    public List<EffectLayer> getLayers() {
        return layers;
    }

    /**
     * src through the filter, glitch and light leak that are set (a null one is skipped), in the
     * editor's chain order; src itself when none is set. The collage cells and freestyle photos
     * show this.
     */
    public static Bitmap applyEffects(Context context, Bitmap src, FilterRes filter, FilterOption glitch, LeakRes leak) {
        AdjustParams group = new AdjustParams();
        if (filter != null) group.addLayer(filter.createLayer(context));
        if (glitch != null) group.addLayer(glitch.createLayer(context));
        if (leak != null) group.addLayer(leak.createLayer(context));
        return group.isEmpty() ? src : group.apply(src);
    }

    @Override
    public void filter(int[] px, int w, int h) {
        for (EffectLayer layer : layers) {
            layer.filter(px, w, h);
        }
    }
}
