/*
 * Holds one album: its id, name, cover image URI, a selected flag and its media list. addMedia
 * links each item back to this bucket before adding it, and getMedia hands out the live list, so
 * adapters built on it see later additions.
 */
package app.picker.model;

import android.net.Uri;

import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;

import java.util.ArrayList;
import java.util.List;

public class Bucket {
    private String id;
    private String name;
    private Uri cover;
    private List<PicMedia> media = new ArrayList<>();
    private boolean selected;

    /**
     * Duplicates are not checked, so adding the same item twice lists it twice and raises the
     * count to 2.
     */
    public void addMedia(PicMedia media) {
        media.setAlbum(this);
        this.media.add(media);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Uri getCover() {
        return cover;
    }

    public List<PicMedia> getMedia() {
        return media;
    }

    public int getMediaCount() {
        return media.size();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCover(Uri cover) {
        this.cover = cover;
    }
}
