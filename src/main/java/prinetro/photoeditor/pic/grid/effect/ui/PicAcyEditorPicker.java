/*
 * Turns a confirmed single pick into a launch of the editor screen. A photo item passes its
 * thumbnail URI as the intent data and its file path under key_selected_image_path.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import android.content.Intent;
import android.os.Bundle;

import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicPhotoMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.ui.activity.PicBaseAcySinglePhotoPicker;

/**
 * The Single Photo Picker Activity
 */
public class PicAcyEditorPicker extends PicBaseAcySinglePhotoPicker {

    @Override
    protected void onPhotoConfirmed(PicMedia picMedia) {
        // Any other media type is ignored, so confirming a non-photo item opens nothing and the
        // picker stays open.
        if (picMedia instanceof PicPhotoMedia) {
            PicPhotoMedia photoMedia = (PicPhotoMedia) picMedia;
            Intent intent = new Intent(this, PicAcyEditor.class);
            intent.setData(photoMedia.getThumbnailUri());
            intent.putExtra("key_selected_image_path", photoMedia.getPath());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
