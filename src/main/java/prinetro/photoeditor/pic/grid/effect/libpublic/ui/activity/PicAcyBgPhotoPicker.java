/*
 * A single-photo picker that, on confirm, broadcasts the chosen photo's thumbnail URI inside the
 * app and then closes. The cast to PicPhotoMedia throws for any other media type.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity;

import android.content.Intent;

import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicPhotoMedia;
import prinetro.photoeditor.pic.grid.effect.libpicker.ui.activity.PicBaseAcySinglePhotoPicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PicAcyBgPhotoPicker extends PicBaseAcySinglePhotoPicker {
    @Override
    protected void onPhotoConfirmed(PicMedia media) {
        // Only receivers registered with LocalBroadcastManager for this action string get the URI.
        Intent intent = new Intent("android.pick.bg.image");
        intent.putExtra("key_bg_image_uri", ((PicPhotoMedia)media).getThumbnailUri());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
