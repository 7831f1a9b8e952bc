/*
 * Drives the settings activity under Robolectric, tapping each row and checking what it leads to:
 * a started intent, an AlertDialog, a toast or the screen finishing. Each tap goes through click,
 * which drains the main looper and pops the next started intent. The first test runs with an
 * account that owns nothing. The second makes intents without a handler fail and seeds the billing
 * stub's account with a one-time purchase before restoring.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prinetro.photoeditor.pic.grid.effect.R;
import util.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class PicAcySetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    /**
     * Returns null when the tap started no activity. Each call removes the intent it returns from
     * the queue, so a later call sees only intents started after it.
     */
    private Intent click(PicAcySet screen, int id) {
        screen.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread, such as showing a dialog, before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachSettingLeadsToItsIntentDialogOrToast() {
        PicAcySet screen = Robolectric.buildActivity(PicAcySet.class).setup().get();
        assertEquals(AppPaths.savePath, ((TextView) screen.findViewById(R.id.txt_save_path)).getText().toString());
        // The build under test is expected to have version name 1.0; the feedback body checked
        // below carries the same value.
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());

        Intent privacy = click(screen, R.id.btn_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/home", privacy.getDataString());

        assertEquals("market://details?id=" + pkg, click(screen, R.id.btn_rate).getDataString());

        // Share is wrapped in a chooser, so the real ACTION_SEND intent is read out of its
        // EXTRA_INTENT.
        Intent share = click(screen, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));

        Intent mail = click(screen, R.id.btn_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Suggestion for Photo Collage", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));

        // Cancelling a subscription starts nothing by itself; it shows a confirmation dialog
        // first.
        click(screen, R.id.btn_cancel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog button is clicked directly rather than through click, so the looper is
        // drained by hand on the next line.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + pkg,
                shadowOf(screen).getNextStartedActivity().getDataString());

        // The billing stub's account owns nothing here, so restore reports "not VIP" and leaves
        // the button visible.
        click(screen, R.id.btn_restore);
        assertEquals(app.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.vip_restore_success_is_not_vip_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_restore).getVisibility());

        click(screen, R.id.btn_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingAppsGiveToastsAndRestoreFindsAPurchase() {
        PicAcySet screen = Robolectric.buildActivity(PicAcySet.class).setup().get();
        // With activity checking on, an intent that no installed activity resolves makes
        // startActivity throw ActivityNotFoundException. The market and mailto intents have no
        // handler here, so the screen must answer with toasts instead.
        shadowOf(app).checkActivities(true);
        click(screen, R.id.btn_rate);
        assertEquals(app.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.setting_no_app_store_tip), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.btn_feedback);
        assertEquals(app.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.setting_feedback_no_email_found), ShadowToast.getTextOfLatestToast());

        // The stub keeps owned products in shared preferences. After this, its purchase query for
        // "inapp" returns one purchase, so restore reports VIP and hides its button.
        BillingClient.addOwnedProduct(app, "inapp", "photocollage_one_time");
        click(screen, R.id.btn_restore);
        assertEquals(app.getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.vip_restore_success_is_vip_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_restore).getVisibility());
    }
}
