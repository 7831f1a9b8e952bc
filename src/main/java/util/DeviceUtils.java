/*
 * Static queries about the running app and the device: the installed version name, whether the
 * screen counts as a tablet, and whether the system reports a low-RAM device.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;

/** Facts about the device and the installed app. */
public class DeviceUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure of the package lookup yields null rather than an exception, so callers
            // must accept null.
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        // The smallest width does not change with rotation, so a phone stays a phone in landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLowEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not low-end.
        return am != null && am.isLowRamDevice();
    }
}
