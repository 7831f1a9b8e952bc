package util;

import android.app.Activity;
import android.content.Intent;

/** Leaves a screen for the next one (none: back to the screen before). */
public class ActivityNavigator {
    public static void launch(Activity activity, Intent next) {
        if (next != null) activity.startActivity(next);
        activity.finish();
    }
}
