/*
 * Adds file path, display name, MIME type, date added, pixel size and a thumbnail Uri to the base
 * media record, and parcels them after the base fields. The subclass data is written after
 * super.writeToParcel and read after super(in), so the two halves stay aligned. Any field added
 * here must be written and read at the same position in both methods.
 */
package prinetro.photoeditor.pic.grid.effect.libpicker.core.media;

import android.net.Uri;
import android.os.Parcel;

public class PicPhotoMedia extends PicMedia {

    private String path;
    private String displayName;
    private String mimeType;
    private long dateAdded;
    private int width;
    private int height;
    private Uri thumbnailUri;

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first, because the reading constructor relies on super(in) consuming
        // exactly these before it reads displayName.
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.path);
        dest.writeString(this.mimeType);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelable(this.thumbnailUri, flags);
    }

    public PicPhotoMedia() {
    }

    /**
     * Read order must mirror writeToParcel exactly: displayName, path, mimeType, dateAdded, width,
     * height, thumbnailUri. Swapping the two leading strings would silently swap path and name.
     */
    protected PicPhotoMedia(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.path = in.readString();
        this.mimeType = in.readString();
        this.dateAdded = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * This needs its own field, because the inherited CREATOR would build a plain PicMedia and
     * drop the photo fields.
     */
    public static final Creator<PicPhotoMedia> CREATOR = new Creator<PicPhotoMedia>() {
        @Override
        public PicPhotoMedia createFromParcel(Parcel source) {
            return new PicPhotoMedia(source);
        }

        @Override
        public PicPhotoMedia[] newArray(int size) {
            return new PicPhotoMedia[size];
        }
    };
}
