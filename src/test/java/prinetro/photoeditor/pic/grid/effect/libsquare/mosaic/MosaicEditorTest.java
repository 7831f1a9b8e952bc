/*
 * Checks MosaicEditor on an 80x80 checkerboard of one-pixel black and white squares. A brush
 * stroke pixelates the middle so that neighbouring pixels match, an erase stroke restores the
 * source pixels, and undo and redo step between those states. The history listener appends one
 * letter per callback to log: U or u when undo is enabled or disabled, R or r for redo. The
 * expected strings therefore pin the exact order of the callbacks. Every pixel check reads shown,
 * the bitmap last handed back through setOnBitmapChanged.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Brush and eraser strokes on a copy, and their undo/redo history. */
@RunWith(RobolectricTestRunner.class)
public class MosaicEditorTest {
    /**
     * Holds one letter per history callback, in call order.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * Stays null until the editor reports its first change, so checkered() can only run after a
     * stroke.
     */
    private Bitmap shown;

    /**
     * Sends down, two moves and up, all at y = 0.5, with x going 0.1, 0.2, 0.9, 0.9. The boolean
     * argument is true only for the first move.
     */
    private static void stroke(MosaicEditor editor) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {.1f, .2f, .9f, .9f};
        for (int i = 0; i < 4; i++) {
            // Each event is recycled right after its onTouch call, so the editor gets no lasting
            // use of it.
            MotionEvent ev = MotionEvent.obtain(0, 0, actions[i], 0, 0, 0);
            editor.onTouch(i == 1, ev, xs[i], .5f, 1f);
            ev.recycle();
        }
    }

    /** True where the 1-px checkerboard at the stroke's middle is still a checkerboard. */
    private boolean checkered() {
        // Horizontal neighbours always differ in the source pattern, so equal pixels here mean the
        // area was pixelated.
        return shown.getPixel(40, 40) != shown.getPixel(41, 40);
    }

    @Test
    public void strokesPixelateEraseAndUndoRedo() {
        Bitmap source = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 80; x++) {
                // An even x + y gives black and an odd one gives white, so every horizontal pair
                // of neighbours differs.
                source.setPixel(x, y, (x + y) % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        MosaicEditor editor = new MosaicEditor(RuntimeEnvironment.getApplication(), source);
        editor.setOnBitmapChanged(bmp -> shown = bmp);
        editor.setHistoryListener(new MosaicEditor.MosaicHistoryListener() {
            public void onUndoEnabled() { log.append("U"); }
            public void onUndoDisabled() { log.append("u"); }
            public void onRedoEnabled() { log.append("R"); }
            public void onRedoDisabled() { log.append("r"); }
        });
        editor.setBrushSize(10);
        // Undo with an empty history fires no callback, as the empty log then shows.
        editor.undo();
        assertEquals("", log.toString());

        stroke(editor);
        assertEquals(false, checkered());
        assertEquals(shown.getPixel(40, 40), shown.getPixel(41, 40));
        // The first stroke enables undo (U) and reports redo as disabled (r).
        assertEquals("Ur", log.toString());

        editor.setMode(MosaicEditor.MosaicMode.ERASE);
        stroke(editor);
        // Erasing over the pixelated area brings back the exact source pixel.
        assertEquals(source.getPixel(41, 40), shown.getPixel(41, 40));
        assertEquals(true, checkered());

        // Clears the log so the next check sees only the undo and redo callbacks.
        log.setLength(0);
        editor.undo();
        assertEquals(false, checkered());
        editor.undo();
        assertEquals(true, checkered());
        // The first undo leaves undo enabled and enables redo (UR). The second empties the undo
        // history (u) and again reports redo as enabled (R).
        assertEquals("URuR", log.toString());
        editor.redo();
        assertEquals(false, checkered());
        // A new stroke drops what could be redone.
        stroke(editor);
        editor.redo();
        // After the earlier URuR, redo adds UR and the new stroke adds Ur. The final redo, with
        // nothing left to redo, adds nothing.
        assertEquals("URuRURUr", log.toString());
        // The bitmap given to the editor stays as it was.
        assertNotEquals(source.getPixel(40, 40), source.getPixel(41, 40));
    }
}
