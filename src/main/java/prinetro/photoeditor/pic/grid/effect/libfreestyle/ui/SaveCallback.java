package prinetro.photoeditor.pic.grid.effect.libfreestyle.ui;

import android.net.Uri;

import util.BitmapSaver;

/**
 * Passes save results to the activity. A failure is reported as a null path, posted to the UI
 * thread.
 */
class SaveCallback implements BitmapSaver.OnSaveListener {
    final PicAcyFreestyleBase activity ;

    SaveCallback(PicAcyFreestyleBase activity1) {
        this.activity = activity1 ;
    }

    private void onSaveFailed() {
        activity.onSaveFinished(null);
    }

    @Override
    public void onSaveSuccess(String imagePath, Uri imageUri) {
        activity.onSaveFinished(imagePath) ;
    }

    @Override
    public void onSaveError(Exception e) {
        activity.runOnUiThread(this::onSaveFailed);
    }
}
