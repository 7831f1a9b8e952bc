package callback;

import android.graphics.Bitmap;

import prinetro.photoeditor.pic.grid.effect.libsquare.ui.core.PicEditorView;

/** Takes a rendered bitmap to the editor view, on the view's UI thread. */
public class ViewCallback {
    private final PicEditorView view;

    public ViewCallback(PicEditorView view) {
        this.view = view;
    }

    public void onRendered(Bitmap bitmap) {
        view.post(() -> PicEditorView.onBitmapReady(view, bitmap));
    }
}
