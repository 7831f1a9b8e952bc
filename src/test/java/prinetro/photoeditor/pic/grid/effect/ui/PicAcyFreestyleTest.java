/*
 * Drives PicAcyFreestyle from launch with a list of PicResCollageSource items through to saving
 * and sharing. Each photo is a solid-colour 40x30 PNG, so where it lands can be checked by colour.
 * The tests drag one photo, tap another to open the single-photo bar, open and back out of crop
 * and ratio panels, apply a light leak and crop the photo, check that filter previews follow the
 * selected photo, and end the screen with an unreadable file. waitFor idles the main looper and
 * sleeps between polls, giving loading and saving time to finish. Touch points are computed from
 * the bounds of the sticker view that lies over the canvas.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import prinetro.photoeditor.pic.grid.effect.libfreestyle.R;
import prinetro.photoeditor.pic.grid.effect.libfreestyle.ui.PicFreestyleView;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.cropview.CropView;

@RunWith(RobolectricTestRunner.class)
public class PicAcyFreestyleTest {

    private static Uri photo(int color, String name) throws Exception {
        // A solid PNG in the cache directory under the given name, so two photos in one test need
        // different names.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the screen as the freestyle picker does, and waits until the photos are loaded. */
    private static PicAcyFreestyle open(Uri... uris) throws InterruptedException {
        ArrayList<PicResCollageSource> items = new ArrayList<>();
        for (Uri uri : uris) {
            // Each item carries "image/png" as its name and the photo's Uri, and the list goes in
            // under key_selected_media_items.
            PicResCollageSource item = new PicResCollageSource();
            item.setName("image/png");
            item.setUri(uri);
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicAcyFreestyle.class)
                .putParcelableArrayListExtra("key_selected_media_items", items);
        PicAcyFreestyle activity = Robolectric.buildActivity(PicAcyFreestyle.class, intent).setup().get();
        // Stops either when the screen finishes, as it does for an unreadable photo, or when the
        // loading view is gone.
        waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before each check, so waitFor(() -> true) is exactly one idle pass that runs the
        // work a tap posted. Between checks it sleeps 10 ms, and it fails after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses the current uptime for both the down and event times, and sends one single-pointer
        // event that is never recycled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the middle of the canvas, where a single photo sits. */
    private static void tapMiddle(PicFreestyleView canvas) throws InterruptedException {
        View area = canvas.getStickerView();
        float x = area.getLeft() + area.getWidth() / 2f, y = area.getTop() + area.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        // A single idle pass lets the selection's posted work run.
        waitFor(() -> true);
    }

    @Test
    public void photosAreMovedSelectedEditedAndSavedThenShared() throws Exception {
        PicAcyFreestyle activity = open(photo(Color.RED, "red.png"), photo(Color.BLUE, "blue.png"));
        PicFreestyleView canvas = activity.findViewById(R.id.freestyle_view);
        View area = canvas.getStickerView(); // laid over the canvas rectangle
        // The y offsets below are also fractions of side, the area's width.
        float side = area.getWidth(), left = area.getLeft(), top = area.getTop();

        // Drag the blue photo down by an eighth of the canvas.
        touch(canvas, MotionEvent.ACTION_DOWN, left + side * 3 / 4, top + side / 2);
        // Moves from 1/2 to 9/16 and then to 5/8 of side, two steps of a sixteenth each, which
        // adds up to the eighth.
        touch(canvas, MotionEvent.ACTION_MOVE, left + side * 3 / 4, top + side * 9 / 16);
        touch(canvas, MotionEvent.ACTION_MOVE, left + side * 3 / 4, top + side * 5 / 8);
        touch(canvas, MotionEvent.ACTION_UP, left + side * 3 / 4, top + side * 5 / 8);

        // Tap the red photo: the single-photo bar opens; its crop opens over everything; back closes
        // the crop, then the bar.
        touch(canvas, MotionEvent.ACTION_DOWN, left + side / 4, top + side / 2);
        // Down and up at the same point make a tap on the left quarter, where the red photo lies.
        touch(canvas, MotionEvent.ACTION_UP, left + side / 4, top + side / 2);
        waitFor(() -> true);
        ViewGroup barContainer = activity.findViewById(R.id.single_photo_edit_view_container);
        View bar = barContainer.getChildAt(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Photo index 0 is the red one, the first Uri passed to open.
        assertEquals(0, canvas.getCurSelectedFreestyleDrawer().getPhotoIndex());
        ViewGroup root = activity.findViewById(R.id.root);
        bar.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_crop).performClick();
        // The crop view is added as root's last child, which puts it on top.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof CropView);
        activity.onBackPressed();
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof CropView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The second back closes the bar and clears the selection.
        activity.onBackPressed();
        assertEquals(null, canvas.getCurSelectedFreestyleDrawer());

        // Ratio 4:5 from its panel; back closes the panel.
        activity.findViewById(R.id.btn_ratio).performClick();
        waitFor(() -> true);
        RecyclerView ratios = activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.list_scale);
        // The item at adapter position 2 is the ratio picked here; the 1080x1350 output checks
        // that it is 4:5.
        ratios.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.onBackPressed();
        waitFor(() -> true);

        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicAcyShare.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("key_share_file_path"));
        assertEquals(1080, saved.getWidth());
        // 4:5 at a width of 1080 gives a height of 1350.
        assertEquals(1350, saved.getHeight());
        // (270, 675) is the middle of the left quarter at half height, where the red photo stays.
        assertEquals(Color.RED, saved.getPixel(270, 675));
        // 844 is about 5/8 of 1350, where the drag put the blue photo's centre.
        assertEquals(Color.BLUE, saved.getPixel(810, 844));
        // This point above the moved blue photo must show the white background.
        assertEquals(Color.WHITE, saved.getPixel(810, 600));

        activity.onBackPressed();
        // Back with nothing selected or open finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropKeepsThePhotosLightLeakOnScreenAndInTheSavedPicture() throws Exception {
        PicAcyFreestyle activity = open(photo(Color.RED, "red.png"));
        PicFreestyleView canvas = activity.findViewById(R.id.freestyle_view);
        tapMiddle(canvas);
        // The bar is the single-photo bar opened by the tap on the only photo.
        View bar = ((ViewGroup) activity.findViewById(R.id.single_photo_edit_view_container)).getChildAt(0);

        // Glitch, Light, "Sun"; back closes the panel.
        bar.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_glitch).performClick();
        activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.txt_leak).performClick();
        waitFor(() -> true);
        RecyclerView leaks = activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.list_leak);
        leaks.findViewHolderForAdapterPosition(1).itemView.performClick(); // 0 is "None"
        // Applying the leak shows the loading view until it is done.
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        // Back closes the panel and clears the selection, which is why the photo is tapped again
        // below.
        activity.onBackPressed();

        // Select it again and crop its right half: the leak's glow is on the cropped photo's top left.
        tapMiddle(canvas);
        bar.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_crop).performClick();
        ViewGroup root = activity.findViewById(R.id.root);
        CropView crop = (CropView) root.getChildAt(root.getChildCount() - 1);
        waitFor(() -> true);
        View cropArea = crop.getChildAt(0);
        // Converts the 16 dp padding to pixels using the screen density.
        float pad = 16 * activity.getResources().getDisplayMetrics().density;
        // Fits the 40x30 photo inside the padded area using the smaller axis ratio. For example, a
        // 400x300 area at density 1 gives min(368/40, 268/30) = min(9.2, 8.93) = 8.93.
        float scale = Math.min((cropArea.getWidth() - 2 * pad) / 40f, (cropArea.getHeight() - 2 * pad) / 30f);
        // The photo is centred, so its top-left corner is offset by half the unused space on each
        // axis.
        float left = (cropArea.getWidth() - 40 * scale) / 2, top = (cropArea.getHeight() - 30 * scale) / 2;
        // Dragging the top-left corner right by 20 photo pixels, half of 40, keeps the right half.
        touch(cropArea, MotionEvent.ACTION_DOWN, left, top);
        touch(cropArea, MotionEvent.ACTION_MOVE, left + 20 * scale, top);
        touch(cropArea, MotionEvent.ACTION_UP, left + 20 * scale, top);
        crop.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_confirm).performClick();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        Bitmap shown = canvas.getCurSelectedFreestyleDrawer().getShowBitmap();
        // The shown bitmap must be about 20 px wide, within 1 px.
        assertEquals(20, shown.getWidth(), 1);
        // Any green at the top-left of a red photo can only come from the leak's glow.
        assertTrue(Color.green(shown.getPixel(0, 0)) > 0);

        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("key_share_file_path"));
        int[] px = new int[saved.getWidth() * saved.getHeight()];
        // Reads every pixel of the saved picture into px.
        saved.getPixels(px, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // Passes if any pixel has full red, green above 40 and no blue, which is the red photo
        // tinted by the leak.
        assertTrue(java.util.Arrays.stream(px).anyMatch(c -> Color.red(c) == 255 && Color.green(c) > 40 && Color.blue(c) == 0));
    }

    @Test
    public void filterOpenedWithNothingSelectedPreviewsThePhotoTappedNext() throws Exception {
        PicAcyFreestyle activity = open(photo(Color.RED, "red.png"));
        // The filter panel is opened while nothing is selected; the tap that follows selects the
        // photo.
        activity.findViewById(R.id.btn_filter).performClick();
        PicFreestyleView canvas = activity.findViewById(R.id.freestyle_view);
        tapMiddle(canvas);
        RecyclerView previews = activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.pager_filter);
        ImageView preview = (ImageView) ((ViewGroup) previews.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        // The first preview's drawable must hold the selected photo's source bitmap.
        assertEquals(canvas.getCurSelectedFreestyleDrawer().getSrcBitmap(), ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void filterPreviewsStayOnAPhotoTappedJustAfterOpening() throws Exception {
        PicAcyFreestyle activity = open(photo(Color.RED, "red.png"), photo(Color.BLUE, "blue.png"));
        PicFreestyleView canvas = activity.findViewById(R.id.freestyle_view);
        View area = canvas.getStickerView();
        float side = area.getWidth(), left = area.getLeft(), top = area.getTop();
        // A tap on the left quarter selects the red photo.
        touch(canvas, MotionEvent.ACTION_DOWN, left + side / 4, top + side / 2);
        touch(canvas, MotionEvent.ACTION_UP, left + side / 4, top + side / 2);
        waitFor(() -> true);
        View bar = ((ViewGroup) activity.findViewById(R.id.single_photo_edit_view_container)).getChildAt(0);
        // Opens the filter panel for the red photo.
        bar.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.btn_filter).performClick();
        // The blue photo is tapped before the panel's 420 ms opening animation ends.
        touch(canvas, MotionEvent.ACTION_DOWN, left + side * 3 / 4, top + side / 2);
        touch(canvas, MotionEvent.ACTION_UP, left + side * 3 / 4, top + side / 2);
        // 500 ms covers the 420 ms opening animation.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        RecyclerView previews = activity.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.pager_filter);
        ImageView preview = (ImageView) ((ViewGroup) previews.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        // The first preview must now come from the blue photo.
        assertEquals(Color.BLUE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void noDecodablePhotoEndsTheScreenWithATip() throws Exception {
        // The file sits under a directory that does not exist, so no photo can be decoded.
        PicAcyFreestyle activity = open(Uri.fromFile(new File("/nonexistent/photo.png")));
        // open's waitFor returned because the screen finished, not because the loading view went
        // away.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.please_reselect_photo_tip),
                ShadowToast.getTextOfLatestToast());
    }
}
