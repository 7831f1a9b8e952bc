/*
 * Robolectric tests drive the VIP purchase screen and its launch variant. They check the prices
 * the store returns and where those prices are cached in prefs, plan selection, a Continue that
 * ends cancelled, closing, and the VIP state that VipManager.initVip takes from what the store
 * holds. Each test builds the activity with setup() and then drains the main looper, because store
 * answers and screen updates are posted there. The third test calls initVip twice, so its second
 * half relies on the static VIP state and the prefs left by the first.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.core.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PicAcyVipTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper, so posted store callbacks and view updates take
     * effect before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done, draining the main looper and sleeping 5 ms between checks, so work that finishes
     * elsewhere and posts back can land; the assert fails with "timed out" once 10000 ms have
     * passed.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(5);
        }
    }

    /**
     * The cast fails if id names a view that is not a TextView.
     */
    private static String text(PicAcyVip screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void plansPricesAndContinueThatEndsCancelled() {
        PicAcyVip screen = Robolectric.buildActivity(PicAcyVip.class).setup().get();
        idle();
        // The stand-in store answers the price query; the answer is shown and cached.
        assertEquals("7-day free trial, then $29.99/year, cancel anytime", text(screen, R.id.txt_sub_price));
        assertEquals("Only $99.99", text(screen, R.id.txt_one_time_purchase_price));
        // Only the amount is cached, not the sentence shown; it sits in the "vip_price" prefs
        // under the yearly product id.
        assertEquals("$29.99", PrefsStore.getString(app, "vip_price", "photocollage_year_sub"));

        View sub = screen.findViewById(R.id.btn_free_for_new_user);
        View oneTime = screen.findViewById(R.id.btn_one_time_purchase);
        // The subscription plan starts selected.
        assertTrue(sub.isSelected());
        // Tries the one-time plan first, then the subscription, and checks before each Continue
        // that the two plans exclude each other.
        for (View plan : new View[]{oneTime, sub}) {
            plan.performClick();
            assertTrue(plan.isSelected());
            assertFalse((plan == sub ? oneTime : sub).isSelected());
            screen.findViewById(R.id.btn_continue).performClick();
            idle();
            // The purchase flow ends cancelled: no VIP, the screen stays with its button back.
            assertFalse(VipManager.isVipPurchased());
            assertFalse(PrefsStore.getBoolean(app, "vip", "is_vip"));
            assertFalse(screen.isFinishing());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.continue_content).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.continue_loading).getVisibility());
        }

        // Close finishes the screen at once; no looper drain is needed before the check.
        screen.findViewById(R.id.btn_vip_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launchVariantSellsTheWeeklyPlanAndBackCloses() {
        // A PicAcyLaunchVip is assigned to a PicAcyVip, so it extends that screen; it shows the
        // weekly plan and caches its price under the weekly product id.
        PicAcyVip screen = Robolectric.buildActivity(PicAcyLaunchVip.class).setup().get();
        idle();
        assertEquals("Free trial for new users", text(screen, R.id.txt_new_user_free));
        assertEquals("Free for 3 days, then $29.99/week", text(screen, R.id.txt_new_user_des));
        assertEquals("$29.99", PrefsStore.getString(app, "vip_price", "photocollage_week_sub"));
        // Back finishes this variant as well as Close does.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipStateAtStartFollowsTheStore() throws Exception {
        // A VIP flag left in prefs is cleared when the store holds no purchase.
        PrefsStore.putBoolean(app, "vip", "is_vip", true);
        // With no owned product registered, initVip must turn both the in-memory flag and the
        // prefs flag false, and the wait needs both.
        VipManager.initVip(app);
        waitFor(() -> !VipManager.isVipPurchased() && !PrefsStore.getBoolean(app, "vip", "is_vip"));

        // A subscription the store holds makes the user VIP; Continue then only says so and closes.
        BillingClient.addOwnedProduct(app, "subs", "photocollage_year_sub");
        // A second initVip reads the store again after the subscription was added, and must set
        // both the VIP state and the prefs flag true.
        VipManager.initVip(app);
        waitFor(VipManager::isVipPurchased);
        assertTrue(PrefsStore.getBoolean(app, "vip", "is_vip"));

        PicAcyVip screen = Robolectric.buildActivity(PicAcyVip.class).setup().get();
        // For a VIP user, Continue shows the restore-success toast and finishes instead of
        // starting a purchase.
        screen.findViewById(R.id.btn_continue).performClick();
        idle();
        assertEquals(app.getString(R.string.vip_restore_success_is_vip_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
