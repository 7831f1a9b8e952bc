/*
 * Each public method hands send a fixed target package, or null to go straight to the system
 * chooser. send builds one JPEG send intent that grants read access to the Uri.
 */
package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Sends a saved picture (a content Uri) to one app, or to the system chooser when that app is missing. */
public class ShareIntents {
    public static void shareToInstagram(Activity activity, Uri uri) {
        send(activity, uri, "com.instagram.android");
    }

    public static void shareToFacebook(Activity activity, Uri uri) {
        send(activity, uri, "com.facebook.katana");
    }

    public static void shareToTwitter(Activity activity, Uri uri) {
        send(activity, uri, "com.twitter.android");
    }

    public static void shareToMore(Activity activity, Uri uri) {
        send(activity, uri, null);
    }

    private static void send(Activity activity, Uri uri, String app) {
        // A null Uri starts nothing.
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (app != null) {
                // The package goes on a copy, so the intent later wrapped by the chooser stays
                // untargeted.
                activity.startActivity(new Intent(intent).setPackage(app));
                return;
            }
        } catch (ActivityNotFoundException notInstalled) {
        }
        // Reached when no package was given, or when the targeted launch found no activity and its
        // exception was swallowed.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
