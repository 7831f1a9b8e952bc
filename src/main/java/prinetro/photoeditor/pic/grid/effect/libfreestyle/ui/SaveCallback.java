package prinetro.photoeditor.pic.grid.effect.libfreestyle.ui;

import android.net.Uri;

import util.ImageSaver;

/**
 * Passes save results to the activity, posted to the UI thread. A failure is reported as a null
 * path.
 */
class SaveCallback implements ImageSaver.SaveCallback {
    final PicAcyFreestyleBase activity ;

    SaveCallback(PicAcyFreestyleBase activity) {
        this.activity = activity ;
    }

    private void onSaveFailed() {
        activity.onSaveFinished(null);
    }

    @Override
    public void onSuccess(String imagePath, Uri imageUri) {
        activity.runOnUiThread(() -> activity.onSaveFinished(imagePath));
    }

    @Override
    public void onError(Exception e) {
        activity.runOnUiThread(this::onSaveFailed);
    }
}
