/*
 * Robolectric tests of the freestyle canvas view, driven by synthetic touch events and its public
 * calls. Each test gets a fresh view with two solid photos and a listener that logs selection
 * events as strings. Taps, drags and pinches are checked against that log. Other tests check the
 * rendered result bitmap for its size, background, border and rotation. A color-matrix filter is
 * checked to reach the selected photo, or all photos when none is selected, with each run's start
 * and finish logged.
 */
package prinetro.photoeditor.pic.grid.effect.libfreestyle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import freestyle.FreestyleDrawer;
import resource.BackgroundRes;
import resource.FilterRes;

/**
 * The canvas rules. The view is laid out at 400 x 200, so the square canvas is 200 x 200 at x 100;
 * photo 0 (red, landscape) sits at (150, 100), photo 1 (blue, portrait) at (250, 100), each 85 px
 * on its longer side.
 */
@RunWith(RobolectricTestRunner.class)
public class PicFreestyleViewTest {
    private PicFreestyleView view;
    /**
     * The log is compared as a whole, so both the order and the number of events matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // A real activity supplies the context. The view is never attached to a window and is
        // measured and laid out by hand.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PicFreestyleView(activity, null);
        // The red photo is 40 x 30, so landscape; the blue one is 30 x 40, so portrait.
        view.setPhotos(Arrays.asList(solid(Color.RED, 40, 30), solid(Color.BLUE, 30, 40)), null);
        view.setOnFreestyleSelectListener(new PicFreestyleView.OnFreestyleSelectListener() {
            public void onFreestyleSelected(FreestyleDrawer d) {
                events.add("selected " + d.getPhotoIndex());
            }

            public void onFreestyleUnselected() {
                events.add("unselected");
            }

            public void onSelectedFreestyleChanged(FreestyleDrawer d) {
                events.add("changed " + d.getPhotoIndex());
            }
        });
        layout(400, 200);
    }

    private void layout(int w, int h) {
        // EXACTLY specs force the given size, as a parent would.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void touch(int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // Coordinates come in x, y pairs, one pair per pointer, with pointer ids counting up from
        // 0.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event goes through dispatchTouchEvent, so the view's own touch handling runs. The
        // down time and event time are the same instant, x and y precision are 1, and every other
        // field is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Two moves split the path in half, so the view sees motion before the finger lifts.
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private int selectedIndex() {
        FreestyleDrawer drawer = view.getCurSelectedFreestyleDrawer();
        // A value of -1 means nothing is selected.
        return drawer == null ? -1 : drawer.getPhotoIndex();
    }

    @Test
    public void tapsSelectChangeAndUnselectTheTopmostPhoto() {
        // The first tap selects photo 0 and logs selected then changed. A tap on the other photo
        // logs only changed. A second tap on the same photo unselects it.
        tap(150, 100);
        tap(250, 100);
        tap(250, 100);
        tap(150, 100);
        // After this call, tapping the selected photo again keeps it selected and logs nothing, as
        // the expected list shows.
        view.keepSelectedFreestyle();
        tap(150, 100);
        assertEquals(0, selectedIndex());
        tap(50, 100); // outside the canvas
        assertEquals(Arrays.asList("selected 0", "changed 0", "changed 1", "unselected", "selected 0", "changed 0", "unselected"), events);
        events.clear();
        // With nothing selected, a tap on empty canvas logs nothing.
        tap(250, 170); // canvas, below photo 1
        tap(250, 100);
        // Cancelling clears the selection without an unselected event.
        view.cancelSelectedFreestyle();
        assertNull(view.getCurSelectedFreestyleDrawer());
        assertEquals(Arrays.asList("selected 1", "changed 1"), events);
    }

    @Test
    public void dragMovesAndPinchScalesAPhotoWithoutSelectingIt() {
        // Dragging photo 0 by (40, 50) moves its center to (190, 150) without any selection event.
        drag(150, 100, 40, 50);
        touch(MotionEvent.ACTION_DOWN, 250, 100);
        touch(MotionEvent.ACTION_MOVE, 253, 102); // within the touch slop: still a tap
        touch(MotionEvent.ACTION_UP, 253, 102);
        assertEquals(Arrays.asList("selected 1", "changed 1"), events);
        tap(150, 100);
        // This tap finds photo 0 at the spot it was dragged to.
        tap(190, 150);
        assertEquals(Arrays.asList("selected 1", "changed 1", "unselected", "selected 0", "changed 0"), events);

        view.cancelSelectedFreestyle();
        // Photo 1 is 85 px tall around y 100, so it spans about 57..142. A tap at y 40 hits empty
        // canvas and logs nothing.
        tap(250, 40); // above photo 1
        touch(MotionEvent.ACTION_DOWN, 250, 100);
        // The second pointer's index goes into the action's index bits. The pointers start 20 px
        // apart and then move to 40 px apart. That doubles photo 1 to 170 px tall, spanning
        // 15..185, and the pinch logs no event.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 100, 250, 120);
        touch(MotionEvent.ACTION_MOVE, 250, 100, 250, 140);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 100, 250, 140);
        touch(MotionEvent.ACTION_UP, 250, 100);
        tap(250, 40); // photo 1 is now twice as tall and reaches here
        assertEquals(Arrays.asList("selected 1", "changed 1", "unselected", "selected 0", "changed 0", "selected 1", "changed 1"), events);
    }

    @Test
    public void resultFollowsRatioBackgroundAndBorder() {
        // After a ratio of 2 the view is laid out again, so the canvas fills the whole 400 x 200
        // view.
        view.setRatio(2f);
        layout(400, 200);
        view.setBgRes(new BackgroundRes(Color.YELLOW));
        view.setBorderColor(Color.GREEN);
        view.setBorderWidth(10);
        Bitmap result = view.getResultBitmap();
        // Here the result is 5.4 times the 400 px canvas. Photo 0's 85 px side becomes 459, and
        // the 10 px border becomes 54.
        assertEquals(2160, result.getWidth());
        assertEquals(1080, result.getHeight());
        // Photo 0 is 459 x 344 px at (540, 540); its frame is 54 px wide.
        assertEquals(Color.RED, result.getPixel(540, 540));
        // 540 - 172 is the photo's top edge, half of 344 above the center. 20 px above that edge
        // lies in the 54 px frame; 80 px above it is background.
        assertEquals(Color.GREEN, result.getPixel(540, 540 - 172 - 20));
        assertEquals(Color.YELLOW, result.getPixel(540, 540 - 172 - 80));
        // The corner shows the yellow background.
        assertEquals(Color.YELLOW, result.getPixel(5, 5));

        view.rotate(90f); // nothing selected: no change
        tap(100, 100); // photo 0 on the 400 x 200 canvas
        view.rotate(90f); // photo 0 stands upright now
        Bitmap turned = view.getResultBitmap();
        // After a quarter turn the 459 px side runs vertically. 200 px above the center is still
        // inside the photo, whose half height is about 229. 260 px to the left is beyond 172 + 54
        // = 226, so it is background.
        assertEquals(Color.RED, turned.getPixel(540, 540 - 200));
        assertEquals(Color.YELLOW, turned.getPixel(540 - 260, 540));
        // The tap at (100, 100) selected photo 0.
        assertTrue(events.contains("selected 0"));
    }

    @Test
    public void filterGoesToTheSelectedPhotoOrToAllAndCompareShowsTheSources() throws Exception {
        // The task listener may be called off the test thread. A copy-on-write list lets the
        // polling loop read the log without locking.
        List<String> tasks = new CopyOnWriteArrayList<>();
        view.setOnAsyncTaskListener(new PicFreestyleView.OnAsyncTaskListener() {
            public void onAsyncTaskStarted(PicFreestyleView v) {
                tasks.add("started");
            }

            public void onAsyncTaskFinished(PicFreestyleView v) {
                tasks.add("finished");
            }
        });
        // The 4 x 5 color matrix takes red from blue and blue from red, keeping green and alpha,
        // so pure red becomes pure blue.
        FilterRes swapRedBlue = new FilterRes("swap", new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
        tap(150, 100);
        view.setFilterRes(swapRedBlue);
        // One filter run logs started and finished, so two entries mean the first run is done.
        waitForTasks(tasks, 2);
        Bitmap result = view.getResultBitmap();
        // The result is 5.4 times the 200 px canvas, so photo 0's center (50, 100 on the canvas)
        // lands at (270, 540) and photo 1's at (810, 540). Photo 0 turned from red to blue. Photo
        // 1 is still blue, so it was not filtered.
        assertEquals(Color.BLUE, result.getPixel(270, 540));
        assertEquals(Color.BLUE, result.getPixel(810, 540));

        view.onCompareTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // While compare is held down, the result shows the unfiltered sources.
        assertEquals(Color.RED, view.getResultBitmap().getPixel(270, 540));
        view.onCompareTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        view.cancelSelectedFreestyle();
        view.setFilterRes(swapRedBlue); // on the sources: photo 0 is not swapped twice
        waitForTasks(tasks, 4);
        result = view.getResultBitmap();
        assertEquals(Color.BLUE, result.getPixel(270, 540));
        // Photo 0 shows blue again, made from its red source. Photo 1 is filtered this time, so
        // its blue becomes red.
        assertEquals(Color.RED, result.getPixel(810, 540));
        assertEquals(Arrays.asList("started", "finished", "started", "finished"), tasks);
    }

    private static void waitForTasks(List<String> tasks, int count) throws InterruptedException {
        // Polls every 10 ms for up to 20 s and fails the test if the worker never reports
        // finishing.
        long deadline = System.currentTimeMillis() + 20000;
        while (tasks.size() < count) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }
}
