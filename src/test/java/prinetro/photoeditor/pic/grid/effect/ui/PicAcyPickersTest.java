/*
 * Robolectric tests for the collage, freestyle and editor pickers, run against three served
 * photos. Camera holds red and blue, and Screens holds green. start() builds a picker and pumps
 * the main looper until the photo grid has an adapter, since loading happens off the main thread.
 * row() forces a fixed layout so RecyclerView binds the wanted position, and it lays out again on
 * every call so views reflect the latest adapter state. Permissions are granted per test on the
 * application; the banner test begins with none.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.BucketLoaderTest.Photos;

@RunWith(RobolectricTestRunner.class)
/** The collage, freestyle and editor pickers: albums, picks, and the hand-over to their editors. */
public class PicAcyPickersTest {

    private Uri red, green, blue;
    private Activity picker;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws IOException {
        // The grid lists these photos blue, green, red, so the middle argument orders them highest
        // first. The later picks rely on that order: position 0 is blue, 1 is green and 2 is red.
        Photos photos = Photos.serve();
        red = photos.add("Camera", 100, 0xFFFF0000);
        green = photos.add("Screens", 200, 0xFF00FF00);
        blue = photos.add("Camera", 300, 0xFF0000FF);
    }

    private Activity start() {
        return start(PicAcyGridPicker.class);
    }

    private Activity start(Class<? extends Activity> type) {
        controller = Robolectric.buildActivity(type).setup();
        picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        waitFor(() -> grid.getAdapter() != null);
        return picker;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // A 10-second deadline; yield rather than sleep just gives the loader thread a turn
        // between looper passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private View row(int listId, int position) {
        RecyclerView list = picker.findViewById(listId);
        // An exact 1000x3000 size is large enough for every row used here to be laid out.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The "n / 12" counter (bucket rows carry a txt_count of their own). */
    private String count() {
        // The lookup goes through btn_clear's parent because an activity-wide search for txt_count
        // could land on a bucket row's count instead.
        return text((View) picker.findViewById(R.id.btn_clear).getParent(), R.id.txt_count);
    }

    /** The photos Start handed to {@code editor}, in their order. */
    private List<Uri> handedTo(Class<? extends Activity> editor) {
        // Takes the next started intent off the queue and fails unless it targets the expected
        // editor.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        List<Uri> uris = new ArrayList<>();
        for (Object source : intent.getParcelableArrayListExtra("key_selected_media_items")) {
            uris.add(((PicResCollageSource) source).getUri());
        }
        return uris;
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void picksDeletesTheTappedCopyAndStartsWithTheShownOrder() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        assertEquals("All photos", text(picker.getWindow().getDecorView(), R.id.txt_title));
        // The album list has three rows: all photos, plus one per album.
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.bucket_list)).getAdapter().getItemCount());
        // The newest photo's cell shows it, loaded through Glide.
        ImageView cell = row(R.id.photo_list, 0).findViewById(R.id.iv_icon);
        waitFor(() -> cell.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFF0000FF, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
        // Tapping blue twice and green once gives blue a badge of 2 and a counter of 3 / 12, and
        // hides the tip.
        row(R.id.photo_list, 0).performClick();
        row(R.id.photo_list, 1).performClick();
        row(R.id.photo_list, 0).performClick();
        assertEquals("2", text(row(R.id.photo_list, 0), R.id.txt_photo_count));
        assertEquals("3 / 12", count());
        assertEquals(View.GONE, picker.findViewById(R.id.txt_select_photo_tip).getVisibility());

        // The strip shows blue, green, blue: deleting the last row leaves blue, green.
        row(R.id.selected_photo_list, 2).findViewById(R.id.btn_delete).performClick();
        assertEquals("1", text(row(R.id.photo_list, 0), R.id.txt_photo_count));
        assertEquals("2 / 12", count());
        picker.findViewById(R.id.btn_start).performClick();
        // Start hands over the photos in the strip's order.
        assertEquals(Arrays.asList(blue, green), handedTo(PicAcyGrid.class));
        // Leaving the screen drops Glide's memory cache.
        controller.pause().stop();
    }

    @Test
    public void refusesAnEmptyStartAndA13thPickAndClears() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        // An empty start shows the no-selection toast and starts nothing.
        picker.findViewById(R.id.btn_start).performClick();
        assertEquals(picker.getString(R.string.album_no_select_photo_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Thirteen taps cycle through positions 0, 1 and 2. The 13th tap, on position 0, is
        // refused with the maximum toast. Position 2 was tapped on rounds 2, 5, 8 and 11, so its
        // badge reads 4.
        for (int i = 0; i < 13; i++) row(R.id.photo_list, i % 3).performClick();
        assertEquals(picker.getString(R.string.album_max_select_photo_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("12 / 12", count());
        assertEquals("4", text(row(R.id.photo_list, 2), R.id.txt_photo_count));

        // Clear resets the counter, shows the tip again, hides the badges and empties the strip.
        picker.findViewById(R.id.btn_clear).performClick();
        assertEquals("0 / 12", count());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txt_select_photo_tip).getVisibility());
        assertEquals(View.INVISIBLE, row(R.id.photo_list, 2).findViewById(R.id.selected_view).getVisibility());
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.selected_photo_list)).getAdapter().getItemCount());
    }

    @Test
    public void switchesAlbumKeepingThePicks() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        // Blue is picked in all photos before the album switch.
        row(R.id.photo_list, 0).performClick();
        View albums = picker.findViewById(R.id.bucket_list);
        picker.findViewById(R.id.btn_album).performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals("Camera", text(row(R.id.bucket_list, 1), R.id.txt_name));
        assertEquals("(2)", text(row(R.id.bucket_list, 1), R.id.txt_count));
        // Tapping the Camera row's click view switches album; advancing the clock one second lets
        // delayed work from the switch run.
        row(R.id.bucket_list, 1).findViewById(R.id.click_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.INVISIBLE, albums.getVisibility());
        assertEquals("Camera", text(picker.getWindow().getDecorView(), R.id.txt_title));
        // Camera holds two photos, and blue still shows badge 1, so the pick survived the switch.
        // Red is then picked and blue is deleted from strip row 0, so red alone is handed over.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.photo_list)).getAdapter().getItemCount());
        assertEquals("1", text(row(R.id.photo_list, 0), R.id.txt_photo_count));
        row(R.id.photo_list, 1).performClick();
        // Unpicking in the folder grid redraws that grid's badge.
        row(R.id.selected_photo_list, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(View.INVISIBLE, row(R.id.photo_list, 0).findViewById(R.id.selected_view).getVisibility());
        picker.findViewById(R.id.btn_start).performClick();
        assertEquals(Arrays.asList(red), handedTo(PicAcyGrid.class));
    }

    @Test
    public void accessBannerTellsDeniedAndLimitedAndManageReloadsKeepingPicks() {
        // With no permission granted, the banner shows the denied text and the manage button stays
        // hidden.
        start();
        View banner = picker.findViewById(R.id.access_limit_tip);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.btn_manage).getVisibility());
        assertEquals(picker.getString(R.string.picker_denied_access_tip), text(banner, R.id.txt_limit_tip));

        grant(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // Calling the callback directly makes the picker read the granted state again. The request
        // code and empty arrays are what this test passes, and the picker's reaction here depends
        // only on the newly granted permission.
        picker.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_manage).getVisibility());
        assertEquals(picker.getString(R.string.picker_limit_access_tip), text(banner, R.id.txt_limit_tip));

        RecyclerView grid = picker.findViewById(R.id.photo_list);
        waitFor(() -> grid.getAdapter() != null);
        row(R.id.photo_list, 1).performClick();
        // This adapter is kept so the wait below can see the grid being reloaded.
        RecyclerView.Adapter before = grid.getAdapter();
        picker.findViewById(R.id.btn_manage).performClick();
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_MEDIA_IMAGES));
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // With full access the banner hides and the grid is rebuilt with a new adapter.
        picker.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(View.GONE, banner.getVisibility());
        waitFor(() -> grid.getAdapter() != before);
        // The reloaded grid holds the picked photo itself, so its badge and the strip agree.
        assertEquals("1", text(row(R.id.photo_list, 1), R.id.txt_photo_count));
        row(R.id.selected_photo_list, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(View.INVISIBLE, row(R.id.photo_list, 1).findViewById(R.id.selected_view).getVisibility());
    }

    @Test
    public void freestylePickerOpensFreestyleWithThePicks() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        start(PicAcyFreestylePicker.class);
        // Positions 0 and 2 are blue and red, so they are handed to freestyle in that order.
        row(R.id.photo_list, 0).performClick();
        row(R.id.photo_list, 2).performClick();
        picker.findViewById(R.id.btn_start).performClick();
        assertEquals(Arrays.asList(blue, red), handedTo(PicAcyFreestyle.class));
    }

    @Test
    public void editorPickerOpensTheEditorOnTheTappedPhoto() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        start(PicAcyEditorPicker.class);
        // The editor picker opens the editor on a single tap. It passes the green photo's URI as
        // the intent data and a path extra that names an existing file.
        row(R.id.photo_list, 1).findViewById(R.id.click_view).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PicAcyEditor.class.getName(), intent.getComponent().getClassName());
        assertEquals(green, intent.getData());
        assertTrue(new java.io.File(intent.getStringExtra("key_selected_image_path")).isFile());
    }
}
