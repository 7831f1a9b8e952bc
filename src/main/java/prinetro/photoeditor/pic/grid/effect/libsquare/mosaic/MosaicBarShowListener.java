/*
 * Restores the activity's status bar to black once the MosaicBar slide-in animation finishes.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.mosaic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;

class MosaicBarShowListener extends AnimatorListenerAdapter {
    final PicBaseAcy acy;

    @Override
    public void onAnimationEnd(Animator animation) {
        this.acy.applyStatusBarColor(PicBaseAcy.blackColor);
    }

    MosaicBarShowListener(PicBaseAcy acy) {
        this.acy = acy;
    }
}
