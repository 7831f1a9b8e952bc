/*
 * Converts the confirmed multi-photo selection into a list of collage sources and opens the grid
 * screen with that list under the key_selected_media_items extra.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import android.content.Intent;
import android.os.Bundle;

import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicPhotoMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.ui.activity.PicBaseAcyMultiPhotoPicker;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The Grid Picker Activity
 */
public class PicAcyGridPicker extends PicBaseAcyMultiPhotoPicker {

    @Override
    protected void onPhotosConfirmed(List<PicMedia> picMediaList) {
        ArrayList<PicResCollageSource> resultList = new ArrayList<>();
        for (PicMedia picMedia : picMediaList) {
            // Non-photo items are skipped, so the list may be shorter than the selection, or
            // empty, and the grid screen still opens.
            if (picMedia instanceof PicPhotoMedia) {
                PicPhotoMedia photoMedia = (PicPhotoMedia) picMedia;
                // Each source holds the MIME type as its name, the thumbnail URI, and position 0
                // for every item. Items stay in selection order.
                PicResCollageSource mediaItem = new PicResCollageSource();
                mediaItem.setName(photoMedia.getMimeType());
                mediaItem.setUri(photoMedia.getThumbnailUri());
                mediaItem.setPosition(0);
                resultList.add(mediaItem);
            }
        }
        Intent intent = new Intent(this, PicAcyGrid.class);
        intent.putParcelableArrayListExtra("key_selected_media_items", resultList);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
