package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A text font. The path names a system family ("" for the default typeface).
 */
public class FontItem {
    private final String path;
    private Typeface typeface;

    public FontItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = path.isEmpty() ? Typeface.DEFAULT : Typeface.create(path, Typeface.NORMAL);
        }
        return typeface;
    }

    /** Every built-in font is free. */
    public boolean isLocked(Context context) {
        return false;
    }
}
