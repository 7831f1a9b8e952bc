/*
 * Converts between dp and pixels with the display density, e.g. 30 px at density 2 gives 15 dp.
 */
package util;

import android.content.Context;

/** dp / px conversion with the screen density. */
public class DimensionUtil {
    public static int dpToPx(Context context, int dp) {
        return BorderWidthCalculator.dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // Rounds to the nearest dp: 25 px at density 2 gives 12.5, which rounds to 13.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
