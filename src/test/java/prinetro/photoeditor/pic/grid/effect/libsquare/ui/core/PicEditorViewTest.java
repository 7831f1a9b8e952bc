/*
 * Checks that PicEditorView renders its source through a colour-matrix filter layer into its
 * EditorCanvas child. It also checks that, once that layer is cleared, a newly set photo reaches
 * the canvas unfiltered. The main looper is idled after each change so the render posted to it
 * runs before the canvas pixel is read.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resource.FilterRes;

/** The filter chain renders the photo; once every layer is gone, a new photo is shown as it is. */
@RunWith(RobolectricTestRunner.class)
public class PicEditorViewTest {

    private static Bitmap solid(int grey) {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(grey, grey, grey));
        return bmp;
    }

    @Test
    public void removedFilterIsNotAppliedToALaterPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicEditorView view = new PicEditorView(activity, null);
        activity.setContentView(view);
        EditorCanvas canvas = (EditorCanvas) view.getChildAt(0);
        view.setSrc(solid(100));
        // A 4x5 colour matrix that turns each RGB channel into 255 minus its value and keeps
        // alpha, so grey 100 becomes 155.
        FilterRes invert = new FilterRes("invert", new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});

        view.setFilterLayer(invert, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(155, 155, 155), canvas.getSrc().getPixel(1, 1));

        // Passing null clears the layer. The grey 50 photo must then read 50, not the inverted
        // 205.
        view.setFilterLayer(null, false);
        view.setSrc(solid(50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(50, 50, 50), canvas.getSrc().getPixel(1, 1));
    }
}
