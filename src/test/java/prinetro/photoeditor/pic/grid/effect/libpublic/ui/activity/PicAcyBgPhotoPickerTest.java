/*
 * Robolectric tests open the background and blur photo pickers over three served photos in two
 * albums. They check that a tapped photo is sent by local broadcast to the listening panel and
 * that the picker then finishes. setUp serves the photos and grants the image permission before
 * any picker opens. Each test registers its receivers before opening the picker, so no broadcast
 * is missed, and unregisters them at the end. Each photo is added with a number (100, 200, 300)
 * and a colour, and the expected picks rely on rows being ordered by that number, highest first.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import util.BucketLoaderTest.Photos;

/** The background and blur pickers (single-photo pickers) hand the tapped photo to the open panel. */
@RunWith(RobolectricTestRunner.class)
public class PicAcyBgPhotoPickerTest {

    /**
     * Gets the Uri extra of every broadcast that any registered receiver hears, in arrival order;
     * in the blur test both receivers add here, so a stray background broadcast would show up as
     * an extra entry.
     */
    private final List<Uri> received = new ArrayList<>();
    /**
     * Kept to compare with the Uris that arrive.
     */
    private Uri red, green, blue;

    @Before
    public void setUp() throws IOException {
        Photos photos = Photos.serve();
        red = photos.add("Camera", 100, 0xFFFF0000);
        green = photos.add("Screens", 200, 0xFF00FF00);
        blue = photos.add("Camera", 300, 0xFF0000FF);
        // Granted before any picker is built; the background test then expects the limited-access
        // tip to stay GONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Registers with the app's LocalBroadcastManager for action and records the Parcelable extra
     * under key, which is null if the extra is absent; the caller must unregister the returned
     * receiver.
     */
    private BroadcastReceiver listen(String action, String key) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra(key));
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, new IntentFilter(action));
        return receiver;
    }

    /**
     * Builds the picker, then drains the main looper until the photo grid gets an adapter, because
     * the adapter is set only after the photos load; it yields between checks and fails after
     * 10000 ms.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T picker = Robolectric.buildActivity(type).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        long deadline = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return picker;
    }

    /**
     * Rows exist only after layout, so the list is measured and laid out at 1000 by 3000 px; an
     * unbound position gives a null holder, and reading itemView from it would throw.
     */
    private static View row(Activity picker, int listId, int position) {
        RecyclerView list = picker.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void backgroundPickerSendsThePhotoTappedInAnotherAlbumAndFinishes() {
        BroadcastReceiver receiver = listen("android.pick.bg.image", "key_bg_image_uri");
        PicAcyBgPhotoPicker picker = open(PicAcyBgPhotoPicker.class);
        assertEquals("All photos", ((TextView) picker.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.access_limit_tip).getVisibility());

        // Opens the album list; row 1 is expected to be the Camera album.
        picker.findViewById(R.id.btn_album).performClick();
        row(picker, R.id.bucket_list, 1).findViewById(R.id.click_view).performClick();
        // idleFor moves the looper clock forward a second and runs delayed tasks too, which plain
        // idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.bucket_list).getVisibility());
        // In Camera, row 0 is blue (300) and row 1 is red (100), so this tap must send red.
        row(picker, R.id.photo_list, 1).findViewById(R.id.click_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(red), received);
        assertTrue(picker.isFinishing());
        LocalBroadcastManager.getInstance(picker).unregisterReceiver(receiver);
    }

    @Test
    public void blurPickerSendsTheTappedPhotoToTheBlurPanelOnly() {
        // A background receiver is registered as well; received must then hold green alone, which
        // shows the blur picker sends only its own action.
        BroadcastReceiver receiver = listen("android.pick.blur.image", "key_blur_image_uri");
        BroadcastReceiver bg = listen("android.pick.bg.image", "key_bg_image_uri");
        PicAcyBlurPhotoPicker picker = open(PicAcyBlurPhotoPicker.class);
        // In all photos, row 1 is green (200), between blue (300) and red (100).
        row(picker, R.id.photo_list, 1).findViewById(R.id.click_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(green), received);
        assertTrue(picker.isFinishing());
        LocalBroadcastManager.getInstance(picker).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(picker).unregisterReceiver(bg);
    }
}
