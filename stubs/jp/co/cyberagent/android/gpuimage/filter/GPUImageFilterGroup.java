// Stands in for GPUImage's filter group (GPUImageFilterGroup) as the adjust panel uses it: addFilter
// adds a filter, removeFilter takes it out again. The CPU group itself is filter.AdjustParams.
package jp.co.cyberagent.android.gpuimage.filter;

import filter.AdjustParams;
import filter.EffectLayer;

public class GPUImageFilterGroup extends AdjustParams {
    public void addFilter(EffectLayer layer) {
        addLayer(layer);
    }

    public void removeFilter(EffectLayer layer) {
        getLayers().remove(layer);
    }
}
