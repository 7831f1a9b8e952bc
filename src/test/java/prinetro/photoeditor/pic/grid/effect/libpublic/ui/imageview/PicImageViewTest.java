/*
 * Drives a PicImageView with synthetic multi-pointer touch events. It checks that a bitmap is
 * fitted to the view's width, that a two-finger pinch scales the image about the midpoint between
 * the fingers, and that an animated fling ends exactly on its offset. The main looper is idled so
 * that layout and animation frames run before each assertion. A second test only checks that flips
 * made with no bitmap set return without throwing.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicImageViewTest {
    /**
     * Builds an event from flat x,y pairs: pointer i gets id i and the values xy[2i] and xy[2i+1],
     * so two pairs make a two-pointer event. An odd trailing value is dropped by the integer
     * division.
     */
    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fitsTheBitmap_pinchZoomsAboutTheFingers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicImageView view = new PicImageView(activity);
        view.setScaleType(PicImageView.ScaleHelper.ScaleType.CENTER_INSIDE);
        view.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        activity.setContentView(view);
        // Idling runs the pending layout, so getWidth and the image location hold real sizes.
        shadowOf(Looper.getMainLooper()).idle();
        PicImageView.ImageLocation location = view.getImageLocation();
        assertEquals(view.getWidth(), location.getDisplayWidth(), 1);
        // fit is the fitted display width, which the line above shows matches the view's width
        // within one pixel.
        float fit = location.getDisplayWidth();

        float cy = view.getHeight() / 2f;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, cy));
        // The pointer index 1 is shifted into the action bits, which marks the second pointer as
        // the one going down.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, cy, 200, cy));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, cy, 200, cy));
        // The finger span grows from 100 to 200 px, so the expected scale doubles, while the focal
        // point stays at x = 150.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, cy, 250, cy));
        assertEquals(2 * fit, location.getDisplayWidth(), 1);
        // Zooming about x = 150 doubles the centre's distance from it. For example, in a
        // 400-px-wide view the centre moves from 200 to 150 + 2 * 50 = 250.
        assertEquals(150 + 2 * (view.getWidth() / 2f - 150), location.getDisplayCenter()[0], 1);

        // An animated move ends exactly on its target.
        float x = location.getDisplayTopLeft()[0];
        view.flingBy(37, 0);
        for (int i = 0; i < 10; i++) {
            // Each pass advances the clock 100 ms and then calls computeScroll, so the fling gets
            // a full second to finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            view.computeScroll();
        }
        assertEquals(x + 37, location.getDisplayTopLeft()[0], 0.01f);
    }

    @Test
    public void flipsWithoutABitmapDoNothing() {
        PicImageView view = new PicImageView(Robolectric.buildActivity(Activity.class).setup().get());
        view.flipHorizontal();
        view.flipVertical();
    }
}
