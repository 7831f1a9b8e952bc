package util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.picker.model.Bucket;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicPhotoMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, into an "all photos" bucket followed
 * by one bucket per folder. Runs on the caller's (worker) thread.
 */
public class BucketLoader {

    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * Items of {@code selected} (may be null) whose Uri is loaded again are reused, so they keep
     * their pick count. Answers an empty list when nothing can be read.
     */
    public static List<Bucket> loadBuckets(Context context, List<PicMedia> selected) {
        Map<Uri, PicMedia> picked = new HashMap<>();
        if (selected != null) {
            // The picker changes its list on the main thread meanwhile.
            for (PicMedia media : new ArrayList<>(selected)) {
                picked.put(media.getUri(), media);
            }
        }
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Bucket all = new Bucket();
        // Its media keep their folder as album, so it must be selected to redraw their badges.
        all.setSelected(true);
        Map<String, Bucket> folders = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(table, COLUMNS, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(table, cursor.getLong(0));
                PicMedia media = picked.get(uri);
                if (media == null) {
                    PicPhotoMedia photo = new PicPhotoMedia();
                    photo.setUri(uri);
                    // Consumers open this Uri as the photo itself.
                    photo.setThumbnailUri(uri);
                    photo.setTitle(cursor.getString(1));
                    photo.setPath(cursor.getString(2));
                    photo.setDisplayName(cursor.getString(3));
                    photo.setMimeType(cursor.getString(4));
                    photo.setDateAdded(cursor.getLong(5));
                    photo.setWidth(cursor.getInt(6));
                    photo.setHeight(cursor.getInt(7));
                    media = photo;
                }
                all.addMedia(media);
                String bucketId = String.valueOf(cursor.getString(8));
                Bucket folder = folders.get(bucketId);
                if (folder == null) {
                    folder = new Bucket();
                    folder.setId(bucketId);
                    folder.setName(cursor.getString(9));
                    folder.setCover(uri);
                    folders.put(bucketId, folder);
                }
                folder.addMedia(media);
            }
        } catch (Exception e) {
            // Denied access or a failing provider: no albums.
            return new ArrayList<>();
        }
        List<Bucket> buckets = new ArrayList<>();
        if (all.getMediaCount() > 0) {
            all.setName(context.getString(R.string.album));
            all.setCover(all.getMedia().get(0).getUri());
            buckets.add(all);
            buckets.addAll(folders.values());
        }
        return buckets;
    }
}
