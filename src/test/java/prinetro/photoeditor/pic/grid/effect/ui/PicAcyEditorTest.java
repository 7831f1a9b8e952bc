/*
 * Launches PicAcyEditor with an Intent whose data is a photo Uri and drives it through loading,
 * the adjust and edit panels, saving into the share screen, every tool's panel, and a file that
 * cannot be read. The photo is a 200x100 PNG, red on its left half and blue on its right. A mirror
 * therefore swaps the colours, and brightening lifts the channels that start at 0. waitFor polls
 * the main looper against a wall-clock deadline, and settle advances the looper clock so
 * animations complete. Tool panels are found among the children of the bottom function container.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import prinetro.photoeditor.pic.grid.effect.libsquare.R;
import prinetro.photoeditor.pic.grid.effect.libsquare.ui.AdjustView;
import prinetro.photoeditor.pic.grid.effect.libsquare.ui.EditView;

/** J12: the single-photo editor opened with the photo's Uri: edits, save, share, back; its tools; a photo it can't read. */
@RunWith(RobolectricTestRunner.class)
public class PicAcyEditorTest {

    private static void waitFor(BooleanSupplier done) {
        // Uses a real-time deadline of 20 seconds and yields on each pass, so work on other
        // threads gets a chance to run. Meanwhile the main looper is idled to deliver its results.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static void settle() {
        // Moves the looper clock 800 ms so that delayed work, such as the panels' animations,
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static Uri photo() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(200, 0, 0));
        // The clip limits the second drawColor to the right half, x from 100 to 200.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.rgb(0, 0, 200));
        // Writes to the app's cache directory so that Uri.fromFile yields a file the editor can
        // open.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static PicAcyEditor open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicAcyEditor.class).setData(uri);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(PicAcyEditor.class, intent).setup().get();
    }

    private static <T extends View> T panel(PicAcyEditor editor, Class<T> type) {
        // Returns the first child of the bottom container that is of the given type. It fails the
        // test if there is none, meaning that panel is not open.
        ViewGroup container = editor.findViewById(R.id.bottom_func_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return type.cast(container.getChildAt(i));
            }
        }
        throw new AssertionError(type.getSimpleName() + " not open");
    }

    private static View openPanel(PicAcyEditor editor) {
        ViewGroup container = editor.findViewById(R.id.bottom_func_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            // Only a child that is visible with alpha exactly 1 counts, so a panel still fading in
            // or out yields null.
            if (v.getVisibility() == View.VISIBLE && v.getAlpha() == 1f) {
                return v;
            }
        }
        return null;
    }

    /** A finger put down at a fraction of the bar's width and lifted there. */
    private static void slide(View bar, float fraction) {
        // x is the left padding plus the fraction of the track width. For example, with no padding
        // and a 400-px bar, 0.85 gives x = 340.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down, move and up at one point, like a finger placed and lifted there.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void brightenedMirroredPhotoIsSavedThenSharedAndBackCloses() throws Exception {
        PicAcyEditor editor = open(photo());
        // Waits until the loading view is gone, which the tests take to mean the photo is shown.
        waitFor(() -> editor.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        settle();

        editor.findViewById(R.id.btn_adjust).performClick();
        settle();
        AdjustView adjust = panel(editor, AdjustView.class);
        // 0.85 of the track is well right of the middle, and the saved pixels later check that it
        // brightened the photo.
        slide(adjust.findViewById(R.id.double_seekbar_adjust_progress).findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.seekbar), .85f);
        // Confirm keeps the adjustment and closes the panel.
        adjust.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_confirm).performClick();
        settle();

        editor.findViewById(R.id.btn_edit).performClick();
        settle();
        panel(editor, EditView.class).findViewById(R.id.btn_mirror).performClick();
        settle();
        panel(editor, EditView.class).findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_confirm).performClick();
        settle();

        editor.findViewById(R.id.btn_save).performClick();
        // Saving ends by starting the share screen, so the test waits for the next started
        // activity.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PicAcyShare.class.getName(), share.getComponent().getClassName());
        // The share Intent carries the saved file's path under key_share_file_path.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("key_share_file_path"));
        // The output is a 1080 square. The 2:1 photo scaled to width 1080 is 540 tall, so row 540
        // lies in its middle and columns 270 and 810 at the centres of its halves.
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // The photo fills the width in the middle of the square: mirrored, blue is now on the left,
        // and brightened, the channels that were 0 are well above it.
        int left = saved.getPixel(270, 540), right = saved.getPixel(810, 540);
        assertTrue(Integer.toHexString(left), Color.blue(left) == 255 && Color.red(left) > 60 && Color.green(left) > 60);
        assertTrue(Integer.toHexString(right), Color.red(right) == 255 && Color.blue(right) > 60 && Color.green(right) > 60);

        editor.findViewById(R.id.btn_back).performClick();
        // Back with no panel open finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachToolOpensItsPanelAndBackClosesIt() throws Exception {
        PicAcyEditor editor = open(photo());
        waitFor(() -> editor.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        settle();
        TextView original = editor.findViewById(R.id.txt_original);
        // The button toggles the label between fit and original; the first click shows fit.
        editor.findViewById(R.id.btn_original).performClick();
        assertEquals(editor.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.fit), original.getText().toString());
        editor.findViewById(R.id.btn_original).performClick();
        assertEquals(editor.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.original), original.getText().toString());
        ViewGroup root = editor.findViewById(R.id.root);
        for (int id : new int[]{R.id.btn_scale, R.id.btn_adjust, R.id.btn_background, R.id.btn_blur, R.id.btn_sticker,
                R.id.btn_filter, R.id.btn_leak, R.id.btn_glitch, R.id.btn_crop, R.id.btn_edit, R.id.btn_draw,
                R.id.btn_border, R.id.btn_mosaic}) {
            int children = root.getChildCount();
            editor.findViewById(id).performClick();
            settle();
            // A tool must either show a panel in the bottom container or add a view to root.
            assertTrue(openPanel(editor) != null || root.getChildCount() == children + 1);
            editor.onBackPressed();
            settle();
            // Back must undo whichever one opened: no panel left open, and root back to its
            // earlier child count.
            assertEquals(null, openPanel(editor));
            assertEquals(children, root.getChildCount());
        }
        // Closing panels with back never finished the editor.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void unreadablePhotoIsToldAndTheEditorCloses() {
        // none.png is never written in the cache directory, so loading the photo fails.
        PicAcyEditor editor = open(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png")));
        // The editor has to finish itself; otherwise waitFor fails the test after 20 seconds.
        waitFor(editor::isFinishing);
        // The latest toast must be the please-reselect tip.
        assertEquals(editor.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.please_reselect_photo_tip), ShadowToast.getTextOfLatestToast());
    }
}
