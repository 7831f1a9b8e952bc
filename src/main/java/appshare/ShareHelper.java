/*
 * Builds a plain-text send intent with the app's description and store link, and lets the user
 * pick the target app.
 */
package appshare;

import android.app.Activity;
import android.content.Intent;

import prinetro.photoeditor.pic.grid.effect.R;

/** Shares a short text about the app with its store link. */
public class ShareHelper {
    public static void shareApp(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_describe)
                        + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(send, null));
    }
}
