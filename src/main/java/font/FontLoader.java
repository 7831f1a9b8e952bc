package font;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The text fonts: the default typeface first, then the system serif and monospace families.
 * A font's index in this list is the index a text model stores.
 */
public class FontLoader {
    private static final List<FontItem> fonts = new ArrayList<>();

    public static void init(Context context) {
        if (fonts.isEmpty()) {
            fonts.add(new FontItem(""));
            fonts.add(new FontItem("serif"));
            fonts.add(new FontItem("monospace"));
        }
    }

    public static List<FontItem> getFonts(Context context) {
        return fonts;
    }

    /** The font whose path is given, or the default one. */
    public static FontItem findByPath(Context context, String path) {
        for (FontItem item : getFonts(context)) {
            if (item.getPath().equals(path)) {
                return item;
            }
        }
        return fonts.get(0);
    }
}
