package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Tells the pickers how much of the photo library they may read; never asks by itself.
 */
public class PermissionHelper {

    public interface Callback {
        void onLimitedAccess();

        void onGranted();

        void onDenied();
    }

    /**
     * Calls exactly one of the callbacks at once, from the current state.
     */
    public void check(Activity activity, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (granted(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                callback.onGranted();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && granted(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                callback.onLimitedAccess();
            } else {
                callback.onDenied();
            }
        } else if (granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Asks again, so that the user can choose more photos; the answer comes to the activity's
     * onRequestPermissionsResult.
     */
    public void manageAccess(Activity activity) {
        ActivityCompat.requestPermissions(activity, util.PermissionHelper.permissions(), 1);
    }

    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
