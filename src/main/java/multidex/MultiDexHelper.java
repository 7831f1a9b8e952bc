package multidex;

import android.content.Context;

/** Multidex set-up. The app's minSdk (21) loads every dex natively, so there is nothing to install. */
public class MultiDexHelper {
    public static void install(Context base) {
    }
}
