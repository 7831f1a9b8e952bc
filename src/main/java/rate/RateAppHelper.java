/*
 * Opens the app's store page and shows a five-star rating prompt. Four or five stars lead to the
 * store, one to three to feedback.
 */
package rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import util.FeedbackHelper;

/** The store page of the app, and the five-star prompt that leads there (4-5 stars) or to feedback (1-3). */
public class RateAppHelper {
    /**
     * Star views in order; index i is i + 1 stars.
     */
    private static final int[] STARS = {R.id.btn_star_1, R.id.btn_star_2, R.id.btn_star_3, R.id.btn_star_4, R.id.btn_star_5};

    public static void rateApp(Activity activity) {
        String id = "details?id=" + activity.getPackageName();
        try {
            // Tries the market scheme first, then the web store page if no app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id)));
        } catch (ActivityNotFoundException noStore) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id)));
            } catch (ActivityNotFoundException noBrowser) {
                // A toast is shown only when neither the store app nor a browser can open the
                // link.
                Toast.makeText(activity, R.string.setting_no_app_store_tip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Shown only while the activity is alive: it may have finished before this posted call runs. */
    public static void showRateDialog(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Dialog dialog = new Dialog(activity, R.style.RateDialogTheme);
        dialog.setContentView(R.layout.pic_rate_dlg);
        dialog.findViewById(R.id.iv_rate_close).setOnClickListener(v -> dialog.dismiss());
        for (int i = 0; i < STARS.length; i++) {
            // Indexes 3 and 4 are the fourth and fifth stars.
            final boolean high = i >= 3;
            dialog.findViewById(STARS[i]).setOnClickListener(v -> {
                dialog.dismiss();
                if (high) rateApp(activity);
                else FeedbackHelper.sendFeedback(activity);
            });
        }
        dialog.show();
    }
}
