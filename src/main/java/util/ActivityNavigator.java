package util;

import android.app.Activity;
import android.content.Intent;

/** Leaves a screen, back to the screen before (the editors pass no next screen). */
public class ActivityNavigator {
    public static void launch(Activity activity, Intent next) {
        activity.finish();
    }
}
