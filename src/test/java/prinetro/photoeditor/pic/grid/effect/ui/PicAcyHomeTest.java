/*
 * Robolectric tests that launch the home activity with the package's launcher intent. They check
 * start-up state, when the VIP screens are prompted, how the three picker buttons handle the media
 * permission, and what a paying user sees. The prompt timing is driven by a time stored in prefs,
 * which one test back-dates. started() takes the next recorded intent off the queue, so each call
 * sees only activities started since the previous call, or null.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import font.FontLoader;
import prinetro.photoeditor.pic.grid.effect.R;
import prinetro.photoeditor.pic.grid.effect.application.PicPicCollageApp;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.vip.PicAcyLaunchVip;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.vip.PicAcyVip;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.vip.VipManager;
import repository.FilterRepository;
import util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PicAcyHomeTest {
    /**
     * Two days in milliseconds: 2 * 24 * 60 * 60 * 1000.
     */
    private static final long TWO_DAYS = 172800000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private PicAcyHome launch() {
        // The launcher intent gives the activity the same intent a real launch would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PicAcyHome home = Robolectric.buildActivity(PicAcyHome.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Class<?> started(PicAcyHome home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void appStartsOnTheHomeScreen() {
        // Before any activity exists, the app object must be the app's own class, no VIP must be
        // owned, and the filter and font lists must already be non-empty.
        assertTrue(app instanceof PicPicCollageApp);
        assertFalse(VipManager.isVipPurchased());
        assertFalse(FilterRepository.getFilterList().isEmpty());
        assertFalse(FontLoader.getFonts(app).isEmpty());
        PicAcyHome home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_collage).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_vip).getVisibility());
    }

    @Test
    public void vipPromptOnFirstLaunchThenOnlyAfterTwoDays() {
        // The first launch opens the launch VIP screen and stores a positive time. A second launch
        // right after opens nothing. After the stored time is moved two days and one second into
        // the past, the third launch opens the regular VIP screen.
        assertEquals(PicAcyLaunchVip.class, started(launch()));
        long shown = PrefsStore.getLong(app, "enter_app", "show_vip_time");
        assertTrue(shown > 0);
        assertNull(started(launch()));
        PrefsStore.putLong(app, "enter_app", "show_vip_time", shown - TWO_DAYS - 1000);
        assertEquals(PicAcyVip.class, started(launch()));
    }

    @Test
    public void buttonsOpenTheirScreensWithPermissionDeniedOrGranted() {
        PicAcyHome home = launch();
        // Takes the first-launch VIP intent off the queue so it cannot be mistaken for a picker.
        started(home);
        int[] buttons = {R.id.btn_collage, R.id.btn_freestyle, R.id.btn_edit};
        Class<?>[] pickers = {PicAcyGridPicker.class, PicAcyFreestylePicker.class, PicAcyEditorPicker.class};
        for (int i = 0; i < buttons.length; i++) {
            // Not granted yet: the media permission is asked, and a denial still opens the picker.
            home.findViewById(buttons[i]).performClick();
            // A permission request is recorded as a started intent with the request-permissions
            // action. Passing back results for the asked names, all denied, plays the part of the
            // system dialog.
            Intent request = shadowOf(home).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
            // The array is sized to the asked list so that every requested permission is refused.
            int[] denied = new int[asked.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
            assertEquals(pickers[i], started(home));
        }
        // Once the permission is granted, each button opens its picker directly without a request
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(pickers[i], started(home));
        }

        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(PicAcySet.class, started(home));
        home.findViewById(R.id.btn_vip).performClick();
        assertEquals(PicAcyVip.class, started(home));
    }

    @Test
    public void vipUserGetsAToastInsteadOfTheVipScreen() throws Exception {
        // An owned yearly subscription is registered. The VIP state is then polled for up to 10
        // seconds, since the test cannot assume initVip settles it on return.
        BillingClient.addOwnedProduct(app, "subs", "photocollage_year_sub");
        VipManager.initVip(app);
        long deadline = System.currentTimeMillis() + 10000;
        while (!VipManager.isVipPurchased()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
        PicAcyHome home = launch();
        // A VIP user is not prompted at launch and the VIP button is hidden. A click on it still
        // shows the already-VIP toast and starts no screen.
        assertNull(started(home));
        assertEquals(View.GONE, home.findViewById(R.id.btn_vip).getVisibility());
        home.findViewById(R.id.btn_vip).performClick();
        assertEquals(app.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.vip_is_vip_tip), ShadowToast.getTextOfLatestToast());
        assertNull(started(home));
    }
}
