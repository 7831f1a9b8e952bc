package effect;

import filter.EffectLayer;
import util.BitmapBlurHelper;

/** Blur type 3: an up-and-down motion blur, longer with the intensity. */
public class TypeThreeBlurEffect extends EffectLayer {
    @Override
    public void filter(int[] px, int w, int h) {
        BitmapBlurHelper.blurPixels(px, w, h, 1 + Math.round(intensity * h / 25f), false, true);
    }
}
