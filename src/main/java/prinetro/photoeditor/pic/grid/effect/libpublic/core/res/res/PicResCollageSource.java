/*
 * Holds one collage image source as a plain mutable bean with a Uri, a name and an int position.
 * It can be passed through Android Parcels, for example in Intent extras or Bundles. Its fields
 * are written and read back in one fixed order.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PicResCollageSource implements Parcelable {

    private Uri uri;
    private String name;
    private int position;

    public PicResCollageSource() {
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public Uri getUri() {
        return uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (uri, name, position) must match the read order in the Parcel
        // constructor. Changing one side without the other corrupts every field.
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.name);
        dest.writeInt(this.position);
    }

    protected PicResCollageSource(Parcel in) {
        // Uri's class loader lets the nested Parcelable be rebuilt. A null uri written by
        // writeParcelable reads back as null.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.name = in.readString();
        this.position = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PicResCollageSource> CREATOR = new Parcelable.Creator<PicResCollageSource>() {
        @Override
        public PicResCollageSource createFromParcel(Parcel source) {
            return new PicResCollageSource(source);
        }

        @Override
        public PicResCollageSource[] newArray(int size) {
            return new PicResCollageSource[size];
        }
    };
}
