package color;

import android.graphics.Color;

/**
 * The text colours: 32 hues at full strength, then black, white (index 33, the default) and two
 * greys.
 */
public class ColorPalette {
    public static final int COLOR_COUNT = 36;
    private static final int[] COLORS = new int[COLOR_COUNT];

    static {
        for (int i = 0; i < 32; i++) {
            COLORS[i] = Color.HSVToColor(new float[]{i * 360f / 32, 1f, 1f});
        }
        COLORS[32] = Color.BLACK;
        COLORS[33] = Color.WHITE;
        COLORS[34] = Color.DKGRAY;
        COLORS[35] = Color.LTGRAY;
    }

    public static int getColor(int index) {
        return COLORS[index];
    }
}
