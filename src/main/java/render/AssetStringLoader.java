/*
 * Reads a whole asset as UTF-8 text and returns "" on any failure.
 */
package render;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads a text asset, named with or without the file:///android_asset/ prefix; "" when missing. */
public class AssetStringLoader {
    public static String load(Context context, String path) {
        // Asset paths are relative, so the URL-style prefix is removed first.
        String name = path.replace("file:///android_asset/", "");
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loop until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
