package textinit;

import android.content.Context;

import font.FontLoader;

/**
 * Makes the font list ready before the text tool is used.
 */
public class TextInitializer {
    public static void init(Context context) {
        FontLoader.init(context);
    }
}
