package filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    @Override
    public void filter(int[] px, int w, int h) {
        for (EffectLayer layer : layers) {
            layer.filter(px, w, h);
        }
    }
}
