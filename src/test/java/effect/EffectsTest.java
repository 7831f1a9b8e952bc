/*
 * Robolectric tests of photo effects on a 48 x 24 picture of colored squares. They cover a
 * repository filter at full and zero strength, an RGB shift, a light leak, and several blur and
 * scatter layers. Each test checks which pixels changed, and the layer tests also check that the
 * size is kept.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import filter.EffectLayer;
import filter.TypeFourBlurEffect;
import render.AssetStringLoader;
import render.BitmapEffectApplier;
import repository.FilterRepository;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import resource.StickerRes;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /** A check of red, green and blue squares, 5 px each. */
    private static Bitmap stripes() {
        Bitmap b = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 24; y++) {
                // The sum (x / 5 + y / 5) % 3 cycles red, green and blue along both axes. For
                // example, pixel (3, 0) is red and pixel (5, 0) is green.
                b.setPixel(x, y, colors[(x / 5 + y / 5) % 3]);
            }
        }
        return b;
    }

    @Test
    public void filterLayer_appliesItsMatrixAtTheSliderStrength() {
        // The first item of the first group in the repository's filter list.
        FilterRes mono = (FilterRes) ((StickerRes) FilterRepository.getFilterList().get(0)).getItems().get(0);
        mono.setProgress(100);
        int full = BitmapEffectApplier.apply(stripes(), mono.createLayer(null)).getPixel(0, 0);
        // At progress 100 the pixel must be grey, with equal red, green and blue.
        assertEquals(Color.red(full), Color.green(full));
        assertEquals(Color.green(full), Color.blue(full));
        mono.setProgress(0);
        // At progress 0 the layer leaves the pixel its original pure red.
        assertEquals(Color.RED, BitmapEffectApplier.apply(stripes(), mono.createLayer(null)).getPixel(0, 0));
    }

    @Test
    public void glitchAndLeakLayers() {
        FilterOption shift = new FilterOption("RGB", FilterOption.TYPE_RGB_SHIFT);
        shift.setIntensity(1f);
        Bitmap shifted = shift.createLayer(null).apply(stripes());
        // At full strength red comes from 2 px to the right and blue from 2 px to the left: at
        // x = 3 in the red square that is the green square's red and the red square's blue.
        assertEquals(0, Color.red(shifted.getPixel(3, 0)));
        assertEquals(0, Color.blue(shifted.getPixel(3, 0)));

        LeakRes leak = new LeakRes("Sun", Color.WHITE, 0);
        leak.setIntensity(1f);
        Bitmap dark = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.BLACK);
        Bitmap lit = leak.createLayer(null).apply(dark);
        // At full intensity on black, the top-left corner becomes bright while the far corner
        // stays black, so the leak does not cover the whole picture evenly.
        assertTrue(Color.red(lit.getPixel(0, 0)) > 200);
        assertEquals(Color.BLACK, lit.getPixel(39, 39));
    }

    @Test
    public void blurTypes_changeThePicture_andKeepItsSize() {
        EffectLayer[] types = {new TypeOneBlurEffect(), new TypeTwoBlurEffect(), new TypeThreeBlurEffect(),
                new TypeFourBlurEffect(), new GlitchScatterEffect("0.5 -0.5")};
        for (EffectLayer type : types) {
            type.setIntensity(1f);
            Bitmap out = BitmapEffectApplier.apply(stripes(), type);
            assertEquals(48, out.getWidth());
            assertEquals(24, out.getHeight());
            // Each type must change some pixel. The simple class name in the message names the
            // failing type.
            assertFalse(type.getClass().getSimpleName(), out.sameAs(stripes()));
        }
        // The asset is expected to be absent. With the result of that failed load, the scatter
        // effect must leave the picture unchanged even at full strength.
        GlitchScatterEffect empty = new GlitchScatterEffect(AssetStringLoader.load(RuntimeEnvironment.getApplication(),
                "file:///android_asset/glitch/missing.data"));
        empty.setIntensity(1f);
        assertTrue(empty.apply(stripes()).sameAs(stripes()));
    }
}
