package util;

import android.util.Log;

/** Debug log of the app; quiet unless setDebug(true). */
public class AppLogger {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
