/*
 * Robolectric tests that drive the collage editor activity through real touches and clicks. Each
 * test writes small PNG photos to the cache directory, opens the activity with them in an intent
 * extra, and pumps the main looper until the grid has built its drawers or the activity is
 * finishing. The tests then check cell rectangles, drawer bitmaps and the PNG handed to the share
 * screen. Cell rectangles are in collage coordinates, so touch helpers add the collage rect's
 * origin before dispatching to the grid view. The frame widths set before each test are static,
 * and every geometry check assumes a 10-pixel inner frame and no outer frame.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import collage.CollageData;
import prinetro.photoeditor.pic.grid.effect.libgrid.R;
import prinetro.photoeditor.pic.grid.effect.libgrid.ui.CollageImageDrawer;
import prinetro.photoeditor.pic.grid.effect.libgrid.ui.CollageLayout;
import prinetro.photoeditor.pic.grid.effect.libgrid.ui.PicGridView;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.cropview.CropView;
import resource.FilterRes;
import resource.LeakRes;

@RunWith(RobolectricTestRunner.class)
public class PicAcyGridTest {
    /**
     * Opaque ARGB colours, used both to paint the photos and to compare pixels; PNG is lossless,
     * so they come back exact.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private final Context context = RuntimeEnvironment.getApplication();
    private PicAcyGrid activity;
    private PicGridView grid;

    /**
     * The frame widths are static fields, so they are reset here before every test. The handle
     * test relies on the inner width being the gap between cells: cell(1).left equals
     * cell(0).right + 10.
     */
    @Before
    public void widths() {
        CollageData.innerFrameWidth = 10;
        CollageData.outerFrameWidth = 0;
    }

    /** A photo file, left half one colour and right half another. */
    private Uri photo(int left, int right) throws Exception {
        // Fills the whole 40x40 bitmap with the right colour, then overwrites columns 0 to 19 with
        // the left colour. Pixels with x < 20 end up left and x >= 20 end up right. Passing the
        // same colour twice gives a uniform photo.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 20; x++) {
                b.setPixel(x, y, left);
            }
        }
        // A unique temp name lets one test write several photos without them overwriting each
        // other.
        File f = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 20-second deadline makes a stuck load fail with "timed out" instead of hanging the
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running the posted main-looper tasks delivers results that background work hands
            // back. The short sleep gives those background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Each source carries its URI and the string "image/png", and the list goes in under the key
     * the activity reads its photos from.
     */
    private void open(Uri... uris) throws Exception {
        ArrayList<PicResCollageSource> items = new ArrayList<>();
        for (Uri uri : uris) {
            PicResCollageSource item = new PicResCollageSource();
            item.setUri(uri);
            item.setName("image/png");
            items.add(item);
        }
        Intent intent = new Intent(context, PicAcyGrid.class).putParcelableArrayListExtra("key_selected_media_items", items);
        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        activity = Robolectric.buildActivity(PicAcyGrid.class, intent).setup().get();
        grid = activity.findViewById(R.id.collage_view);
        // The isFinishing branch lets the missing-photo test return instead of timing out, because
        // no drawers are ever built in that case.
        waitFor(() -> grid.getCollageDrawers() != null || activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CollageImageDrawer drawer(int i) {
        return grid.getCollageDrawers().get(i);
    }

    private static void touch(View v, int action, float x, float y, long downTime) {
        // The caller supplies the down time and reuses it for every event, so DOWN, MOVE and UP
        // are read as one gesture. The event time is the current clock, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A touch on the whole grid view (through its overlay layers) at the centre of a cell. */
    private void touchCell(int action, int i, long downTime) {
        // Converts the cell's centre to grid-view coordinates. For example, a collage left of 20
        // and a cell centre x of 85 give a touch at x = 105.
        Rect r = cell(i);
        touch(grid, action, grid.getCollageRect().left + r.centerX(), grid.getCollageRect().top + r.centerY(), downTime);
    }

    private void tapCell(int i) {
        // DOWN and UP share one timestamp, so the gesture is a zero-length tap and can never reach
        // the long-press timeout.
        long t = SystemClock.uptimeMillis();
        touchCell(MotionEvent.ACTION_DOWN, i, t);
        touchCell(MotionEvent.ACTION_UP, i, t);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Rect cell(int i) {
        return grid.getCollageRes().getAreas().get(i).getRect();
    }

    /** A screen where the collage is limited by its height, so the templates must be sized to it. */
    @Test
    @Config(qualifiers = "w360dp-h420dp")
    public void showsPhotosInFirstTemplateSwitchesTemplateAndSavesPngForShare() throws Exception {
        // The screen is 360 dp wide and 420 dp high, so height is the limiting side. The first
        // template for two photos puts them side by side.
        open(photo(RED, RED), photo(BLUE, BLUE));
        assertEquals(2, grid.getCollageRes().getAreas().size());
        assertTrue(cell(0).right <= cell(1).left);
        // The right drawer's right edge equals the collage width, which shows the drawers fill the
        // full width even though the height limits the collage.
        assertEquals(grid.getCollageRect().width(), drawer(1).getRight());

        // Template list: the second layout stacks the same two photos.
        activity.findViewById(R.id.btn_template).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_template);
        // Child 1 is the second template; after it is applied, cell 0 lies wholly above cell 1.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cell(0).bottom <= cell(1).top);
        // Going back to template 0 restores the side-by-side layout, so the saved image has a red
        // left half and a blue right half.
        list.getChildAt(0).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_save).performClick();
        // Saving runs in the background, so the test polls until the share activity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicAcyShare.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("key_share_file_path");
        assertTrue(path.endsWith(".png"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The output is 1080x1080 whatever the screen size. (270, 540) and (810, 540) are the
        // centres of the two halves. The centre column (540, 540) falls on the inner frame between
        // the cells, which is white.
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        assertEquals(RED, saved.getPixel(270, 540));
        assertEquals(BLUE, saved.getPixel(810, 540));
        assertEquals(0xFFFFFFFF, saved.getPixel(540, 540));
    }

    @Test
    public void noDecodablePhotoShowsTipAndCloses() throws Exception {
        // The file is never written, so no photo can be decoded. The test expects the reselect tip
        // as a toast and the activity finishing.
        open(Uri.fromFile(new File(context.getCacheDir(), "missing.png")));
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.please_reselect_photo_tip),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapSelectsCellAndHandleDragMovesSharedEdgeWithinLimit() throws Exception {
        open(photo(RED, RED), photo(BLUE, BLUE));
        CollageLayout mask = grid.getCollageTouchMaskView();
        Rect first = new Rect(cell(0));
        tapCell(0);
        assertEquals(drawer(0), grid.getCurSelectedCollageImageDrawer());
        // One handle appears for this two-cell layout: the edge the two cells share.
        assertEquals(1, mask.getChildCount());

        View handle = mask.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The handle's events use its own coordinates, so a move from (0, 0) to (30, 0) shifts the
        // shared edge by 30. Cell 0's right edge grows by 30, and cell 1's left edge follows 10
        // pixels later across the inner frame.
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0, t);
        touch(handle, MotionEvent.ACTION_MOVE, 30, 0, t);
        assertEquals(first.right + 30, cell(0).right);
        assertEquals(first.right + 30 + 10, cell(1).left);
        // A long drag stops 15 dp before the far edge of the right cell.
        touch(handle, MotionEvent.ACTION_MOVE, 5000, 0, t);
        touch(handle, MotionEvent.ACTION_UP, 5000, 0, t);
        // 15 dp in pixels. At density 1.0 this is 15, so cell 1's left edge is expected at width -
        // 15 + 5, which is width - 10.
        int snap = Math.round(15 * context.getResources().getDisplayMetrics().density);
        assertEquals(grid.getCollageRes().getWidth() - snap + 5, cell(1).left);
        // Idling lets the drawer lay out again after UP, so its width now matches the resized
        // cell.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cell(0).width(), drawer(0).getWidth());
    }

    @Test
    public void longPressDropSwapsPhotosWithTheirEffects() throws Exception {
        open(photo(RED, RED), photo(BLUE, BLUE));
        LeakRes leak = new LeakRes("Sun", 0xFFFF9800, 0);
        // The effect is put on the drawer directly rather than through selection, so the swap
        // itself must carry it.
        drawer(0).setLeakRes(leak);
        long t = SystemClock.uptimeMillis();
        touchCell(MotionEvent.ACTION_DOWN, 0, t);
        // Advancing the clock one second while the finger is down passes the long-press timeout,
        // which starts drag mode. The moves then go from cell 0 to cell 1, and UP drops there.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        touchCell(MotionEvent.ACTION_MOVE, 0, t);
        touchCell(MotionEvent.ACTION_MOVE, 1, t);
        touchCell(MotionEvent.ACTION_UP, 1, t);
        // The photos trade places and the leak travels with the red photo: drawer 1 now holds it
        // and drawer 0 has none.
        assertEquals(BLUE, drawer(0).getSrc().getPixel(5, 5));
        assertEquals(RED, drawer(1).getSrc().getPixel(5, 5));
        assertEquals(leak, drawer(1).getLeakRes());
        assertEquals(null, drawer(0).getLeakRes());
    }

    @Test
    public void filterGoesToTheSelectedCellOnly() throws Exception {
        // Both photos are red, so any change can only be seen on the selected cell 1.
        open(photo(RED, RED), photo(RED, RED));
        tapCell(1);
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        grid.setFilterRes(new FilterRes("Mono", mono.getArray()));
        // The filter is applied asynchronously; once it is done, the drawer shows a bitmap object
        // that is no longer its source.
        waitFor(() -> drawer(1).getBitmap() != drawer(1).getSrc());
        int grey = drawer(1).getBitmap().getPixel(5, 5);
        // Saturation 0 makes the red, green and blue channels equal. A red value under 200 shows
        // the pure red was actually turned to grey.
        assertEquals(Color.red(grey), Color.green(grey));
        assertTrue(Color.red(grey) < 200);
        assertEquals(RED, drawer(0).getBitmap().getPixel(5, 5));
    }

    @Test
    public void cropKeepsTheCellsLightLeak() throws Exception {
        open(photo(RED, RED));
        tapCell(0);
        // The leak goes to the selected cell; the wait ends once its processed bitmap replaces the
        // source.
        grid.setLeakRes(new LeakRes("Sun", 0xFFFF9800, 0));
        waitFor(() -> drawer(0).getBitmap() != drawer(0).getSrc());

        // Crop the right half from the single-photo bar: the leak's glow is on the cropped cell.
        activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_crop).performClick();
        ViewGroup root = activity.findViewById(R.id.root);
        // The crop view is added to the root layout as its last child.
        CropView crop = (CropView) root.getChildAt(root.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View area = crop.getChildAt(0);
        // The 40-pixel photo is fitted inside the area less 16 dp of padding on each side, then
        // centred. For example, a 360x600 area at density 1 gives scale = min(328, 568) / 40 =
        // 8.2, left = 16 and top = 136. Dragging the top-left corner right by 20 * scale moves it
        // to the photo's middle.
        float pad = 16 * context.getResources().getDisplayMetrics().density;
        float scale = Math.min(area.getWidth() - 2 * pad, area.getHeight() - 2 * pad) / 40f;
        float left = (area.getWidth() - 40 * scale) / 2, top = (area.getHeight() - 40 * scale) / 2;
        long t = SystemClock.uptimeMillis();
        touch(area, MotionEvent.ACTION_DOWN, left, top, t);
        touch(area, MotionEvent.ACTION_MOVE, left + 20 * scale, top, t);
        touch(area, MotionEvent.ACTION_UP, left + 20 * scale, top, t);
        crop.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_confirm).performClick();
        // The loading view is hidden once the crop has been applied.
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        Bitmap shown = drawer(0).getBitmap();
        // Half of the 40-pixel width remains, with a tolerance of 1 pixel for rounding.
        assertEquals(20, shown.getWidth(), 1);
        // The photo is pure red, so any green at the corner can only come from the leak being
        // drawn again on the cropped bitmap.
        assertTrue(Color.green(shown.getPixel(0, 0)) > 0);
    }

    @Test
    public void mirrorButtonFlipsTheSelectedPhotoSideways() throws Exception {
        open(photo(RED, BLUE));
        tapCell(0);
        // Before mirroring, a point on the left of a 100x100 render is red, the photo's left half.
        assertEquals(RED, drawer(0).renderBitmap(100, 100).getPixel(10, 50));
        activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_mirror).performClick();
        // Advancing the clock one second lets any delayed work posted by the mirror click run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Bitmap shown = drawer(0).renderBitmap(100, 100);
        assertEquals(BLUE, shown.getPixel(10, 50));
        // Checking a second row as well shows the whole image was flipped sideways, not a single
        // line.
        assertEquals(BLUE, shown.getPixel(10, 10));
    }
}
