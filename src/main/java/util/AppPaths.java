package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Where the editors save their pictures, and the save itself. */
public class AppPaths {
    public enum SaveLocation { DCIM }

    public static String savePath = folder().getAbsolutePath();

    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoCollage");
    }

    /**
     * Writes the bitmap into the save folder under a new name and reports the absolute path and a file Uri,
     * on the calling thread; failures go to onError.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, SaveLocation location,
                                  Bitmap.CompressFormat format, ImageSaver.SaveCallback callback) {
        try {
            File dir = folder();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            File file = new File(dir, "collage_" + System.currentTimeMillis() + ext);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 100, out)) throw new IOException("compress failed");
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            Uri uri = Uri.fromFile(file);
            callback.onSuccess(file.getAbsolutePath(), uri);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
