/*
 * Opens the share activity on a picture path passed as an extra, then checks several things. It
 * checks the preview, the dialog that appears after a delay, and the tap-to-full-screen animation
 * with the back press that undoes it. It checks the four share buttons, whose ACTION_SEND intents
 * carry a FileProvider Uri that reads back as the same picture, and the return to the home screen.
 * Two more tests check that a null or missing path closes the screen with a toast and no dialog.
 * They also check that a share aimed at an app that isn't installed falls back to a chooser.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import prinetro.photoeditor.pic.grid.effect.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;

@RunWith(RobolectricTestRunner.class)
public class PicAcyShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the folders of the first test in a static cache; each test has its own folders. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a private static map in androidx FileProvider, keyed by authority. Each
        // Robolectric test gets a fresh files directory, so a cached entry would still point at
        // the previous test's folder. The field is static, so it is read with get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Advances the main looper's fake clock, so delayed posts and animations up to that many
     * milliseconds run at once.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a raw down and then up at (20, 20), 50 ms apart, through dispatchTouchEvent. The
     * view's own touch handling sees a short tap; performClick would skip onTouchEvent.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** A saved picture: left half red, right half blue. */
    private String savedPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Columns 40 to 79 turn blue, so x = 10 lies well inside the red half and x = 70 well
        // inside the blue half. Writing it as PNG keeps the colours exact.
        for (int x = 40; x < 80; x++) for (int y = 0; y < 60; y++) picture.setPixel(x, y, Color.BLUE);
        File file = new File(app.getFilesDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The 200 and 50 thresholds allow for resampling or blending. The width check shows the
     * picture was not scaled, and sampling at y = 30 keeps away from the colour boundary.
     */
    private static void assertRedBlue(Bitmap b) {
        assertEquals(80, b.getWidth());
        assertTrue(Color.red(b.getPixel(10, 30)) > 200 && Color.blue(b.getPixel(10, 30)) < 50);
        assertTrue(Color.blue(b.getPixel(70, 30)) > 200 && Color.red(b.getPixel(70, 30)) < 50);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. The path
     * travels under the extra key "key_share_file_path".
     */
    private PicAcyShare open(String path) {
        Intent intent = new Intent(app, PicAcyShare.class).putExtra("key_share_file_path", path);
        return Robolectric.buildActivity(PicAcyShare.class, intent).setup().get();
    }

    @Test
    public void showsThePictureTogglesFullScreenSharesAndGoesHome() throws Exception {
        PicAcyShare screen = open(savedPicture());
        PicImageView preview = screen.findViewById(R.id.share_touch_preview);
        View black = screen.findViewById(R.id.view_black_alpha);
        assertRedBlue(preview.getBitmap());
        // 600 ms is enough for the delayed dialog to show. It is dismissed so it does not cover
        // the taps that follow.
        idleFor(600);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The preview's top in the normal layout is recorded, so its return to the same place can
        // be checked after going back.
        int fitTop = preview.getTop();
        tap(preview);
        idleFor(500);
        View root = screen.getWindow().getDecorView();
        // In full screen the preview spans the whole decor view, from 0 to its height, and the
        // black overlay is fully opaque.
        assertEquals(0, preview.getTop());
        assertEquals(root.getHeight(), preview.getBottom());
        assertEquals(1f, black.getAlpha(), 0.01f);
        // Back in full screen undoes the full screen instead of leaving. After 800 ms the preview
        // is back at fitTop and the overlay is clear.
        screen.onBackPressed();
        idleFor(800);
        assertEquals(fitTop, preview.getTop());
        assertEquals(0f, black.getAlpha(), 0.01f);

        int[] buttons = {R.id.ll_share_instagram, R.id.ll_share_facebook, R.id.ll_share_twitter, R.id.ll_share_more};
        // Matches buttons by index. null marks the generic share, whose intent is a chooser
        // wrapping an ACTION_SEND with no target package.
        String[] apps = {"com.instagram.android", "com.facebook.katana", "com.twitter.android", null};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            if (apps[i] == null) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream Uri must come from the app's own FileProvider authority. Reading it
            // through the content resolver must give back the red/blue picture.
            assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertRedBlue(BitmapFactory.decodeStream(in));
            }
        }

        screen.findViewById(R.id.tv_share_home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(PicAcyHome.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP must be set, and the share screen finishes, so going home leaves no share
        // screen on the stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noPictureFinishesWithToastAndNoRatePrompt() {
        // A null path gives an "error" toast and finishes at once. Idling 600 ms afterwards shows
        // that no delayed dialog appears on the finishing screen.
        PicAcyShare screen = open(null);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        idleFor(600);
        assertNull(ShadowDialog.getLatestDialog());

        // A path to a file that does not exist also finishes the screen.
        screen = open(new File(app.getFilesDir(), "missing.png").getAbsolutePath());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingAppFallsBackToTheChooser() throws Exception {
        // With activity checking on, the Twitter-targeted intent has no handler. Registering a
        // ResolveInfo for ACTION_CHOOSER lets the fallback chooser start, and its inner intent
        // must carry no package.
        shadowOf(app).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        PicAcyShare screen = open(savedPicture());
        screen.findViewById(R.id.ll_share_twitter).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertNull(((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }
}
