/*
 * Builds a feedback email and hands it to a mail app. The body carries the app name, the version
 * and the Android release, and the subject carries the app name. When no app can take the email, a
 * short toast tells the user instead.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

/** A feedback mail with the app name, app version and system version filled in. */
public class FeedbackHelper {
    public static void sendFeedback(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        // Each line is a localized label followed by its value. A null version appears as the text
        // null. The last label has no value, which leaves room for the user's own text.
        String body = activity.getString(R.string.setting_feedback_app_name) + appName + "\n"
                + activity.getString(R.string.setting_feedback_app_version) + DeviceUtils.getVersionName(activity) + "\n"
                + activity.getString(R.string.setting_feedback_system_version) + "Android " + Build.VERSION.RELEASE + "\n"
                + activity.getString(R.string.setting_feedback_your_suggest) + "\n";
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. No recipient is
        // set here.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.setting_feedback_suggest_for) + appName)
                .putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // startActivity throws when no app handles the intent, so the toast takes the place of
            // a crash.
            Toast.makeText(activity, R.string.setting_feedback_no_email_found, Toast.LENGTH_SHORT).show();
        }
    }
}
