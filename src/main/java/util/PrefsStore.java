/*
 * Thin static wrappers over app-private SharedPreferences files, one call per read or write. The
 * file name picks the store, so the same key in two files holds two values. Missing keys read as
 * -1, null or false.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences by file name and key. An unset long reads -1. */
public class PrefsStore {
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String file, String key) {
        // A stored -1 cannot be told apart from an unset key.
        return prefs(context, file).getLong(key, -1L);
    }

    public static void putLong(Context context, String file, String key, long value) {
        // apply() writes to disk in the background, and a read right after it already sees the new
        // value.
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }
}
