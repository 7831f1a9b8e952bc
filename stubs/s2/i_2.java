// Stands in for GPUImage's filter group (GPUImageFilterGroup) as the adjust panel uses it: v adds a
// filter, A takes it out again. The CPU group itself is filter.AdjustParams.
package s2;

import filter.AdjustParams;
import filter.EffectLayer;

public class i_2 extends AdjustParams {
    public void v(EffectLayer layer) {
        addLayer(layer);
    }

    public void A(EffectLayer layer) {
        getLayers().remove(layer);
    }
}
