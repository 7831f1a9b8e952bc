/*
 * Photos plays MediaStore for the test. It is a ContentProvider over an in-memory SQLite images
 * table whose rows point at small PNG files made on demand, and it serves both queries and file
 * opens for those rows. The test checks that BucketLoader.loadBuckets answers an empty result in
 * three cases: with no provider registered, with an empty table, and with a provider whose query
 * throws SecurityException.
 */
package util;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BucketLoaderTest {

    /** A MediaStore images table in memory, its rows pointing at small PNGs the test makes. */
    public static class Photos extends ContentProvider {
        /**
         * Created in onCreate, so a Photos that never went through serve() has no database.
         */
        private SQLiteDatabase db;

        /**
         * Robolectric creates the provider, runs onCreate and registers it under the MediaStore
         * authority, replacing any provider already there.
         */
        public static Photos serve() {
            return Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        }

        /** Adds a solid picture of {@code color} to album {@code album}; answers its content Uri. */
        public Uri add(String album, long dateAdded, int color) throws IOException {
            File file = File.createTempFile("photo", ".png", getContext().getCacheDir());
            Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put("title", file.getName());
            row.put("_data", file.getPath());
            row.put("_display_name", file.getName());
            row.put("mime_type", "image/png");
            row.put("date_added", dateAdded);
            row.put("width", 8);
            row.put("height", 6);
            // The bucket id is derived from the album name: album "Trips" gets bucket_id
            // "id-Trips" and bucket_display_name "Trips".
            row.put("bucket_id", "id-" + album);
            row.put("bucket_display_name", album);
            // SQLite's new row id is appended to the external images Uri, so openFile can find the
            // row again from the last path segment.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only date_added, width and height are typed INTEGER, so sorting by date_added is
            // numeric; the other columns take whatever is stored.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title, _data, _display_name, mime_type,"
                    + " date_added INTEGER, width INTEGER, height INTEGER, bucket_id, bucket_display_name)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Glide asks MediaStore's thumbnails table first: no rows, as on a phone with no cached thumbnails.
            if (uri.getPathSegments().contains("thumbnails")) return new MatrixCursor(projection);
            // Every other Uri is answered from the one images table, with the caller's projection,
            // selection and sort. The Uri's path is not checked beyond the thumbnails test.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is taken as the row id. An unknown id throws
            // FileNotFoundException, and the requested mode is ignored: files always open
            // read-only.
            try (Cursor c = db.rawQuery("SELECT _data FROM images WHERE _id = ?", new String[]{uri.getLastPathSegment()})) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes through the resolver change nothing, so rows come only from add().
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void answersNoBucketsWhenNothingCanBeRead() {
        // Nothing is registered under the MediaStore authority yet, and a null second argument is
        // accepted.
        assertTrue(BucketLoader.loadBuckets(context, null).isEmpty());
        Photos.serve();
        assertTrue(BucketLoader.loadBuckets(context, null).isEmpty());
        // Replaces the provider with one that refuses every query, as a denied storage permission
        // would. It is registered directly, so its onCreate never runs and only the overridden
        // query may be called.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Photos() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                throw new SecurityException("denied");
            }
        });
        // A non-null empty list as the second argument gives the same empty result.
        assertTrue(BucketLoader.loadBuckets(context, new ArrayList<>()).isEmpty());
    }
}
