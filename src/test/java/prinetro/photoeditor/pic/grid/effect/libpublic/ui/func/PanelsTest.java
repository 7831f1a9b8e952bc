/*
 * Robolectric tests show each editing panel alone in an activity and check what its listener
 * hears: filter picks and strength, sticker items, border colour and width, glitch and leak picks
 * with their sliders, and drawing with undo and redo. Every listener call goes into one list,
 * calls, so each assert reads it by index in the order the taps and drags happen. show sets a view
 * as content and drains the main looper. That gives lists bound rows before tap and gives sliders
 * a width before drag.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import graffiti.GraffitiView;
import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import repository.FilterRepository;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import resource.StickerItem;
import resource.StickerRes;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    private Activity activity;
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends View> T show(T panel) {
        activity.setContentView(panel);
        idle();
        return panel;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the bound row at position and drains the looper so posted selection work finishes; an
     * unlaid row gives a null holder and throws.
     */
    private void tap(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A finger put down on the inner seek bar at the fraction of its track and lifted. */
    private void drag(int barId, float fraction) {
        // Each panel slider wraps a SeekBar with the id seekbar, and the touch goes to that inner
        // bar.
        SeekBar bar = activity.findViewById(barId).findViewById(R.id.seekbar);
        // Maps the fraction onto the track between the paddings: width 300 with 20 px padding on
        // each side and fraction 0.5 gives x = 20 + 0.5 * 260 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A tap with no move: the SeekBar takes its progress from the touch position, and UP ends
        // tracking, which drives the panels' end callbacks.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void filterPanel_noneGivesNullAndHidesBar_aFilterStartsAt90AndTheSliderSetsItsIntensity() {
        FilterFuncView panel = show(new FilterFuncView(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        panel.setOnFilterListener(new FilterFuncView.OnFilterListener() {
            @Override
            public void onFilterSelected(FilterRes res) {
                calls.add(res == null ? "none" : res);
            }

            @Override
            public void onFilterTouch(MotionEvent event) {
            }

            @Override
            public void onFilterProgressEnd(FilterRes res, int progress) {
                calls.add(progress);
            }
        });
        View bar = activity.findViewById(R.id.seekbar_adjust_filter_progress);

        // Row 0 is the no-filter item, so row 1 is the first real filter.
        tap(R.id.pager_filter, 1);
        FilterRes picked = (FilterRes) calls.get(0);
        assertEquals(90, picked.getIntensity());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The strength was set while the bar was hidden; laid out, its thumb stands at 90.
        int track = ((SeekBar) bar.findViewById(R.id.seekbar)).getProgressDrawable().getBounds().width();
        assertTrue(track > 0);
        // The thumb offset is 90% of the track width, so a 200 px track puts it at 180.
        assertEquals(0.9f * track, bar.findViewById(R.id.view_thumb).getTranslationX(), 1);
        drag(R.id.seekbar_adjust_filter_progress, 0.5f);
        // The end callback reports the filter's stored progress, intensity follows it, and a
        // half-way tap lands within 2 of 50.
        assertEquals(picked.getProgress(), calls.get(1));
        assertEquals(picked.getProgress(), picked.getIntensity());
        assertTrue(Math.abs(picked.getIntensity() - 50) <= 2);

        tap(R.id.pager_filter, 0);
        // The no-filter row reports null and hides the bar again.
        assertEquals("none", calls.get(2));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void stickerPanel_tapGivesTheItemWhoseBitmapShowsItsShape() {
        StickerFuncView panel = show(new StickerFuncView(activity));
        panel.setOnStickerListener(calls::add);
        RecyclerView page = ((View) activity.findViewById(R.id.pager_sticker)).findViewById(R.id.content_list);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The item handed over is the first item of the first sticker group itself.
        assertSame(((StickerRes) FilterRepository.getStickerList().get(0)).getItems().get(0), calls.get(0));
        Bitmap sticker = ((StickerItem) calls.get(0)).createSticker(activity);
        // An opaque centre and a transparent corner at (1, 1) show that the bitmap holds the
        // sticker's shape, not a filled square.
        assertNotEquals(Color.TRANSPARENT, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, sticker.getPixel(1, 1));
    }

    @Test
    public void borderPanel_reportsTheTappedColourAndTheWidthInPixels() {
        BorderFuncView border = show(new BorderFuncView(activity));
        border.setOnFreeStyleFuncBorderViewListener(new BorderFuncView.OnFreeStyleFuncBorderViewListener() {
            @Override
            public void onBorderColor(resource.BorderResult result) {
                calls.add(result.getColor());
            }

            @Override
            public void onBorderWidth(int width) {
                calls.add("width " + width);
            }
        });
        tap(R.id.border_color_list, 2);
        // Colour row 2 is black.
        assertEquals(Color.BLACK, calls.get(0));
        drag(R.id.seekbar_change_border_width, 1f);
        // A full slide reports 15 dp as rounded pixels; at density 2 that is 30.
        assertEquals("width " + Math.round(15 * activity.getResources().getDisplayMetrics().density), calls.get(1));
    }

    @Test
    public void glitchPanel_servesEachScreensListenerShape() {
        GlitchFunc panel = show(new GlitchFunc(activity, null));
        // The editor's shape: a picked leak arrives as onLeakEnd, a finished leak drag as onLeakStart.
        panel.setOnGlitchListener(new GlitchFunc.OnGlitchListener() {
            @Override
            public void onGlitchSelected(FilterOption res) {
                calls.add(res);
            }

            @Override
            public void onGlitchProgressEnd(FilterOption res, int progress) {
                calls.add(res.getIntensity());
            }

            @Override
            public void onLeakEnd(LeakRes res) {
                calls.add(res);
            }

            @Override
            public void onLeakStart(LeakRes res, int progress) {
                calls.add(res.getIntensity());
            }
        });
        // Row 1 gives glitch list item 0, so the rows are offset by one from getGlitchList.
        tap(R.id.list_glitch, 1);
        assertSame(FilterRepository.getGlitchList().get(0), calls.get(0));
        drag(R.id.single_seekbar_adjust_glitch_progress, 1f);
        // Intensity is a fraction: a full slide gives about 1 and an empty one about 0, within
        // 0.02.
        assertEquals(1f, (float) calls.get(1), 0.02f);
        assertSame(calls.get(0), panel.getCurSelectedGlitchRes());

        // Leak mode hides the glitch slider until a leak is picked.
        panel.showLeak();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.single_seekbar_adjust_glitch_progress).getVisibility());
        // Row 2 gives leak list item 1, the same offset by one.
        tap(R.id.list_leak, 2);
        assertSame(FilterRepository.getLeakList().get(1), calls.get(2));
        drag(R.id.single_seekbar_adjust_glitch_progress, 0f);
        assertEquals(0f, (float) calls.get(3), 0.02f);

        // A listener that overrides only onLeakSelected compiles, so the interface methods have
        // defaults; in this form the none row is reported as null.
        panel.setOnGlitchListener(new GlitchFunc.OnGlitchListener() {
            @Override
            public void onLeakSelected(LeakRes res) {
                calls.add("none picked: " + (res == null));
            }
        });
        tap(R.id.list_leak, 0);
        assertEquals("none picked: true", calls.get(4));
        // Setting only a leak as the source clears the glitch selection and shows the slider for
        // the leak.
        panel.setGlitchSource(null, null, (LeakRes) FilterRepository.getLeakList().get(0));
        assertNull(panel.getCurSelectedGlitchRes());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.single_seekbar_adjust_glitch_progress).getVisibility());
    }

    @Test
    public void drawPanel_drawsOnlyWhileShown_undoRedo() {
        GraffitiView canvas = new GraffitiView(activity);
        GraffitiFunc panel = new GraffitiFunc(activity);
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.addView(canvas);
        root.addView(panel);
        show(root);
        // The panel gets the canvas before show, so its colour choice and its undo and redo
        // buttons act on it.
        panel.setGraffitiView(canvas);
        panel.show();
        idle();
        RecyclerView colors = activity.findViewById(R.id.graffiti_color_list);
        // Picks palette colour 0 before drawing, which the pixel check below expects.
        colors.findViewHolderForAdapterPosition(0).itemView.performClick();

        long t = SystemClock.uptimeMillis();
        // While the panel is shown, the canvas consumes the DOWN; the line from x 20 to 120 at y
        // 20 passes through (70, 20).
        assertTrue(canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 20, 0));
        Bitmap drawn = canvas.createGraffitiBitmap(canvas.getWidth(), canvas.getHeight());
        assertEquals(color.ColorPalette.getColor(0), drawn.getPixel(70, 20));
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());

        activity.findViewById(R.id.btn_undo).performClick();
        // After undo nothing is drawn, so createGraffitiBitmap gives null; redo brings the stroke
        // back.
        assertNull(canvas.createGraffitiBitmap(10, 10));
        activity.findViewById(R.id.btn_redo).performClick();
        assertNotNull(canvas.createGraffitiBitmap(10, 10));

        panel.hide();
        // Once the panel is hidden, the canvas no longer consumes touches, so drawing stops.
        assertFalse(canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0)));
    }
}
