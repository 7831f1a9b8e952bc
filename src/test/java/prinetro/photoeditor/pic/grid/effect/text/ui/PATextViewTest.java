/*
 * Runs PATextView's text editor against a StickerView placed in the same activity. Adding new text
 * hides the stickers while the editor is open. Closing it with non-empty text turns the text into
 * one white TextSticker and removes the editor view. Tapping the sticker reopens it; longer text
 * then redraws the same sticker wider, empty text adds nothing, and a tap while a closing editor
 * still fades out leaves only the new editor. type() fills the editor's EditText, presses close
 * and advances the clock 500 ms.
 */
package prinetro.photoeditor.pic.grid.effect.text.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinetro.photoeditor.pic.grid.effect.libtext.R;
import sticker.TextSticker;
import stickerview.StickerView;

@RunWith(RobolectricTestRunner.class)
public class PATextViewTest {
    private static void idle() {
        // Runs pending main-looper work without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText1)).setText(text);
        activity.findViewById(R.id.btn_bottom_close).performClick();
        // Advancing 500 ms lets the close and its fade finish before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The widest run of non-transparent columns' extent: how wide the drawn text is. */
    private static int inkWidth(Bitmap b) {
        // left and right start beyond opposite ends, so any inked pixel pulls them inward. With no
        // ink at all the result is -1 minus the width, which is negative.
        int left = b.getWidth(), right = -1;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (Color.alpha(b.getPixel(x, y)) > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // For example, ink in columns 3 through 10 gives 7.
        return right - left;
    }

    @Test
    public void newText_becomesAWhiteTextSticker_andTappingItEditsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        StickerView stickers = new StickerView(activity);
        PATextView textView = new PATextView(activity, null);
        root.addView(stickers);
        root.addView(textView);
        activity.setContentView(root);
        idle();
        textView.setStickerView(stickers);

        textView.addNewText();
        idle();
        // The sticker layer stays hidden while the editor is open.
        assertEquals(View.INVISIBLE, stickers.getVisibility());
        type(activity, "Hi");
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(0, textView.getChildCount());
        assertEquals(1, stickers.getStickers().size());
        TextSticker sticker = (TextSticker) stickers.getStickers().get(0);
        assertEquals("Hi", sticker.getTextModel().getText());
        Bitmap first = sticker.getStickerData().getBitmap();
        // Scans the middle row for any pure white pixel, taken as proof the text was drawn white.
        boolean white = false;
        for (int x = 0; x < first.getWidth() && !white; x++) {
            white = first.getPixel(x, first.getHeight() / 2) == Color.WHITE;
        }
        assertTrue(white);

        // A tap on the sticker reopens it for editing; done redraws the same sticker.
        float[] c = sticker.getCorners();
        // Averages the first and third corner pairs of the sticker to get the point to tap.
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2;
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals("Hi", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
        type(activity, "Hi there");
        assertEquals(1, stickers.getStickers().size());
        // "Hi there" has four times the characters of "Hi". Its ink must be more than twice as
        // wide, while the sticker count stays 1, so the existing sticker was redrawn.
        assertTrue(inkWidth(sticker.getStickerData().getBitmap()) > inkWidth(first) * 2);

        // Empty text adds no sticker.
        textView.addNewText();
        idle();
        // Closing with empty text leaves the sticker count at 1.
        type(activity, "");
        assertEquals(1, stickers.getStickers().size());

        // Tapped again while the closing editor still fades out: the new editor stays, the old goes.
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Close starts the editor's fade. The next tap comes before the clock moves, so two
        // editors briefly coexist.
        activity.findViewById(R.id.btn_bottom_close).performClick();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Takes the newest child, the editor opened by the second tap.
        View editor = textView.getChildAt(textView.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Once the fade is over, only the new editor is left, at index 0.
        assertEquals(1, textView.getChildCount());
        assertEquals(editor, textView.getChildAt(0));
    }
}
