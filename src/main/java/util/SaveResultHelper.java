package util;

import android.app.Activity;
import android.content.Intent;

/** Opens the screen that shows a saved picture. */
public class SaveResultHelper {
    /** May be called from a save worker thread: the start is run on the UI thread. */
    public static void showSaveResult(Activity activity, String path, Class target) {
        if (target == null) return;
        activity.runOnUiThread(() ->
                activity.startActivity(new Intent(activity, target).putExtra("key_share_file_path", path)));
    }
}
