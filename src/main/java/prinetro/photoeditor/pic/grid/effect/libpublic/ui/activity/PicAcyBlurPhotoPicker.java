/*
 * A single-photo picker that, on confirm, broadcasts the photo's thumbnail URI inside the app
 * under the blur-image action and closes. Confirmed media that is not a photo is ignored, and the
 * picker stays open.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity;

import android.content.Intent;

import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicPhotoMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.ui.activity.PicBaseAcySinglePhotoPicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PicAcyBlurPhotoPicker extends PicBaseAcySinglePhotoPicker {


    @Override
    protected void onPhotoConfirmed(PicMedia media) {
        // The check keeps the cast below from failing, and nothing is sent or finished otherwise.
        if (media instanceof PicPhotoMedia) {
            Intent intent = new Intent("android.pick.blur.image");
            intent.putExtra("key_blur_image_uri", ((PicPhotoMedia)media).getThumbnailUri());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }
}
