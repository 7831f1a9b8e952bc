/*
 * Passes ImageSaver results back to the editor's onSaveFinished: the saved path on success, null
 * on error. Progress is left to the interface default.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import android.net.Uri;

import util.ImageSaver;

class SaveResultListener implements ImageSaver.SaveCallback {

    final PicAcyEditorBase editor;

    SaveResultListener(PicAcyEditorBase editor) {
        this.editor = editor;
    }

    private void notifySaveFinished() {
        editor.onSaveFinished(null);
    }

    @Override
    public void onProgress(int percent) {
        ImageSaver.SaveCallback.super.onProgress(percent);
    }

    @Override
    public void onSuccess(final String path, Uri sourceUri) {
        // Called directly on whatever thread ImageSaver reports from.
        editor.onSaveFinished(path);
    }

    /**
     * Errors are posted to the UI thread and reported as a null path.
     */
    @Override
    public void onError(Exception ex) {
        editor.runOnUiThread(
                SaveResultListener.this::notifySaveFinished
        );
    }
}
