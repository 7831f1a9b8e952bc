package effect;

import filter.EffectLayer;
import util.BitmapBlurHelper;

/** Blur type 2: a sideways motion blur, longer with the intensity. */
public class TypeTwoBlurEffect extends EffectLayer {
    @Override
    public void filter(int[] px, int w, int h) {
        BitmapBlurHelper.blurPixels(px, w, h, 1 + Math.round(intensity * w / 25f), true, false);
    }
}
