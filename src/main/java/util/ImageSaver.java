package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Saves a bitmap for sharing, and the callback of AppPaths.saveBitmap. */
public class ImageSaver {
    /** Save result. */
    public interface SaveCallback {
        default void onProgress(int percent) {
        }

        void onSuccess(String path, Uri uri);

        void onError(Exception e);
    }

    /**
     * Writes the bitmap as JPEG under the given name into the cache folder (covered by the FileProvider paths),
     * replacing an earlier file of that name. Returns the absolute path, or null on failure.
     */
    public static String saveBitmap(Context context, String fileName, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
