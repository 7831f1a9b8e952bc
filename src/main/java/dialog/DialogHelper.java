/*
 * Asks the user whether to open the store's subscriptions page for this app and opens it when OK
 * is tapped; Cancel does nothing.
 */
package dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import prinetro.photoeditor.pic.grid.effect.R;

/** The cancel-subscription dialog: subscriptions are cancelled on the store's subscriptions page. */
public class DialogHelper {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.setting_cancel_subscription)
                .setMessage("Subscriptions are managed in Google Play. Open it to cancel yours?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // If no installed app can open the address, the tap does nothing and does not
                    // crash.
                    try {
                        // The app's package name goes into the page address so the store can show
                        // this app's subscription.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                })
                .show();
    }
}
