/*
 * Marks the swap tip INVISIBLE when its fade-out animation ends, so the fully transparent tip
 * stops being shown.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwapTipHideListener extends AnimatorListenerAdapter {
  final SinglePhotoEditView view;
  SwapTipHideListener(SinglePhotoEditView view){
    this.view = view;
  }
  @Override public void onAnimationEnd(Animator animation) {
    view.swapTipView.setVisibility(View.INVISIBLE);
  }
}
