/*
 * Robolectric tests wire a background panel and a blur panel to each other and to one shared list,
 * applied, which both panels' callbacks append to. The tests check colour picks, saving and
 * restoring the colour selection, blurring the panel's picture, an undecodable blur pick, and a
 * gallery pick broadcast. setUp links the panels both ways and sets the listeners before adding
 * them to the layout and draining the looper. Blur output arrives asynchronously, so tests poll
 * applied by count, and prepared counts onBlurPrepared calls.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.BgAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import repository.FilterRepository;
import resource.BackgroundRes;
import resource.StickerRes;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelsTest {
    private Activity activity;
    private BgFuncView bg;
    private BlurFuncView blur;
    /**
     * Background picks and blur outputs share this list, so indices count across both panels in
     * arrival order.
     */
    private final List<BackgroundRes> applied = new ArrayList<>();
    private volatile int prepared;

    /** Left half black, right half white. */
    private static Bitmap twoTone() {
        // 60 by 40 with the split at x 30, so a blur turns the middle grey while the left edge
        // stays near black.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                b.setPixel(x, y, Color.WHITE);
            }
        }
        return b;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bg = new BgFuncView(activity, BgFuncView.BgType.CollageBgType);
        // The blur panel starts with one two-tone picture; the last test expects a gallery pick to
        // make its list 2 items.
        blur = new BlurFuncView(activity, new ArrayList<>(Arrays.asList(twoTone())), BgFuncView.BgType.CollageBgType);
        // Each panel gets the other, so a pick in one can update the other, as the gallery test
        // shows for the blur list.
        bg.setBottomBlurView(blur);
        blur.setBottomBgView(bg);
        bg.setOnBgListener(applied::add);
        blur.setOnFuncBlurViewListener(new BlurFuncView.OnFuncBlurViewListener() {
            @Override
            public void onBlurPrepared() {
                prepared++;
            }

            @Override
            public void onBlurApplied(BackgroundRes res) {
                applied.add(res);
            }

            @Override
            public void onBlurProcessing() {
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bg);
        root.addView(blur);
        activity.setContentView(root);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The row must be bound, since findViewHolderForAdapterPosition returns null for rows that
        // are not laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Waits for the blur worker's result to be posted back. */
    private BackgroundRes awaitBlur(int count) throws InterruptedException {
        // Polls for up to 20000 ms, sleeping 20 ms and draining the main looper each turn; on
        // timeout, get(count - 1) throws instead of returning an older result.
        long end = System.currentTimeMillis() + 20000;
        while (applied.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        return applied.get(count - 1);
    }

    @Test
    public void colourTap_setsTheColour_andOriginalModeClearsAndRestoresTheSelection() {
        BgAdapter adapter = (BgAdapter) ((RecyclerView) activity.findViewById(R.id.pager_bg)).getAdapter();
        // The list opens scrolled to the second group, which starts at 10.
        tap(R.id.pager_bg, 11);
        assertTrue(applied.get(0).isColor());
        assertSame(((StickerRes) FilterRepository.getBackgroundList().get(1)).getItems().get(1), applied.get(0));

        // Saving clears the adapter's highlight to -1 and restoring puts 11 back, so the colour
        // selection survives a stay in original mode.
        bg.saveBgSelection();
        assertEquals(-1, adapter.getSelectedPosition());
        bg.restoreBgSelection();
        assertEquals(11, adapter.getSelectedPosition());
    }

    @Test
    public void previewTap_blursItInTheBackground_typesGiveOtherLooks() throws Exception {
        tap(R.id.blur_list, 0);
        Bitmap blurred = awaitBlur(1).loadBitmap(activity, 0, 0);
        // At the seam column (x 30) the blur mixes black and white into grey, while x 0, 30 px
        // from the seam, keeps a red channel below 16 of 255.
        int edge = blurred.getPixel(blurred.getWidth() / 2, 20);
        assertNotEquals(Color.BLACK, edge);
        assertNotEquals(Color.WHITE, edge);
        assertTrue(Color.red(blurred.getPixel(0, 20)) < 16);

        // Blur type 5 gives another look; it must keep the 60 px width and still differ from the
        // unblurred picture.
        tap(R.id.blur_type_list, 5);
        Bitmap scattered = awaitBlur(2).loadBitmap(activity, 0, 0);
        assertEquals(60, scattered.getWidth());
        assertFalse(scattered.sameAs(twoTone()));
    }

    @Test
    public void undecodablePick_keepsTheBlurredPicture() throws Exception {
        tap(R.id.blur_list, 0);
        awaitBlur(1);
        File file = new File(activity.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes do not form any image format.
            out.write("not a picture".getBytes());
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("android.pick.blur.image").putExtra("key_blur_image_uri", Uri.fromFile(file)));
        long end = System.currentTimeMillis() + 20000;
        // Waits until onBlurPrepared has fired twice, giving up after 20000 ms without failing, so
        // the broken pick has been handled before the next tap.
        while (prepared < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // Another blur type still blurs the picture that was selected.
        tap(R.id.blur_type_list, 5);
        // A width of 60 shows that the two-tone picture is still the source, not the broken file.
        assertEquals(60, awaitBlur(2).loadBitmap(activity, 0, 0).getWidth());
    }

    @Test
    public void galleryPick_becomesTheBackground_andTheBlurPanelsFirstPicture() throws Exception {
        Bitmap picked = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("android.pick.bg.image").putExtra("key_bg_image_uri", Uri.fromFile(file)));
        idle();
        idle();

        assertFalse(applied.get(0).isColor());
        // Loaded at 5 by 5, the 20 by 10 green picture still reads green at (3, 3).
        assertEquals(Color.GREEN, applied.get(0).loadBitmap(activity, 5, 5).getPixel(3, 3));
        // The blur list now holds the two-tone picture and the picked one.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.blur_list)).getAdapter().getItemCount());
    }
}
