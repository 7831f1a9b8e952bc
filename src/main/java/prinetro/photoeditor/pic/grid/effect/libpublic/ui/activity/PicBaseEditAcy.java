/*
 * A base for editing screens. It starts the SDK with the application context on create, shows a
 * non-cancelable saving dialog, and on completion dismisses it and shows the saved result for a
 * non-null URI.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity;

import android.app.Dialog;
import android.os.Bundle;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import sdk.SdkInitializer;

import util.SaveResultHelper;

import util.ActivityNavigator;

public class PicBaseEditAcy extends PicBaseAcy {
    private Dialog savingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitializer.getInstance().init(getApplicationContext());
    }

    protected void launchNextScreen(){
        ActivityNavigator.launch(this,null);
    }


    public void onSaveFinished(String uri) {
        // A finishing activity skips the dismiss call.
        if(savingDialog!=null && !isFinishing()) {
            savingDialog.dismiss();
        }
        // A null URI means only the dialog is closed and no result is shown.
        if(uri!=null){
            SaveResultHelper.showSaveResult(this,uri,getResultActivityClass());
        }
    }

    protected void showSavingDialog(){
        savingDialog = new Dialog(this, R.style.DarkDialogTheme);
        savingDialog.setContentView(R.layout.pic_saving_dlg);
        savingDialog.setCancelable(false);
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
    }

    protected Class getResultActivityClass(){
        return null;
    }
}
