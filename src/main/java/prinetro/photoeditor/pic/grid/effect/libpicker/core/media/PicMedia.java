/*
 * Holds the basic fields of one picked media item (its Uri, title, album and place in the
 * selection) and flattens them into a Parcel so it can travel between components; the protected
 * Parcel constructor reads the fields back in the same order writeToParcel writes them, and
 * CREATOR calls that constructor.
 */
package prinetro.photoeditor.pic.grid.effect.libpicker.core.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.picker.model.Bucket;

/**
 * 选择器媒体基础信息
 */
public class PicMedia implements Parcelable {

    private Uri uri;
    private String title;
    private Bucket album;
    /**
     * Place in the user's selection; the multi picker's clear button sets any value above zero
     * back to 0.
     */
    private int selectedOrder;

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public Bucket getAlbum() {
        return album;
    }

    public int getSelectedOrder() {
        return selectedOrder;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(Bucket album) {
        this.album = album;
    }

    public void setSelectedOrder(int selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only uri, title and selectedOrder are written, so an instance rebuilt from a parcel has
        // a null album.
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.title);
        dest.writeInt(this.selectedOrder);
    }

    public PicMedia() {
    }

    protected PicMedia(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.title = in.readString();
        this.selectedOrder = in.readInt();
    }

    public static final Creator<PicMedia> CREATOR = new Creator<PicMedia>() {
        @Override
        public PicMedia createFromParcel(Parcel source) {
            return new PicMedia(source);
        }

        @Override
        public PicMedia[] newArray(int size) {
            return new PicMedia[size];
        }
    };
}
