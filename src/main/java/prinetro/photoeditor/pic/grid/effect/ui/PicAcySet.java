/*
 * Settings screen that routes button taps to helpers for sharing, rating, feedback, a cancel
 * dialog, the privacy page and purchase restore. It also shows the image save path and the app
 * version. The restore button is hidden whenever a VIP purchase is recorded, which is checked on
 * each resume and again after a restore finishes.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import appshare.ShareHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import prinetro.photoeditor.pic.grid.effect.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.vip.VipManager;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;

import rate.RateAppHelper;
import util.AppPaths;
import util.DeviceUtils;
import util.FeedbackHelper;

import dialog.DialogHelper;

/**
 * Settings Activity
 */
public class PicAcySet extends PicBaseAcy implements View.OnClickListener {

    /**
     * Kept as a field because updateRestoreVisibility hides it outside onCreate.
     */
    private View restoreButton;

    private void updateRestoreVisibilityOnUi() {
        // Posting through runOnUiThread lets the restore callback hide the view whatever thread it
        // runs on; when already on the UI thread, the action runs at once.
        runOnUiThread(this::updateRestoreVisibility);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_privacy) {
            openPrivacyPolicy();
        } else if (viewId == R.id.btn_cancel) {
            showCancelDialog();
        } else if (viewId == R.id.btn_rate) {
            rateApp();
        } else if (viewId == R.id.btn_share) {
            shareApp();
        } else if (viewId == R.id.btn_feedback) {
            openFeedback();
        } else if (viewId == R.id.btn_restore) {
            // The callback rechecks the purchase state once restore reports back, so a successful
            // restore hides the button without the user leaving the screen.
            VipManager.restorePurchases(this, this::updateRestoreVisibilityOnUi);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavigationBarColorCompat(PicBaseAcy.blackColor);
        setContentView(R.layout.pic_set_ac);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        restoreButton = findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);

        // · 显示图片保存路径
        // · Display the saved image path
        TextView savePath = findViewById(R.id.txt_save_path);
        savePath.setText(AppPaths.savePath);

        // · 显示应用版本号
        // · Display the app version
        TextView versionView = findViewById(R.id.txt_version);
        String version = DeviceUtils.getVersionName(this);
        // A null version leaves the text view showing whatever the layout gives it.
        if (version != null) {
            versionView.setText(version);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRestoreVisibility();
    }

    // -------- private --------

    /**
     * · VIP已购买时隐藏恢复按钮
     * · Hide the 'Restore' button when VIP is already purchased
     */
    private void updateRestoreVisibility() {
        if (VipManager.isVipPurchased()) {
            // This only hides the button. A false result leaves it as it is, so it stays visible
            // until a purchase is recorded.
            restoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * · 处理取消按钮
     * · Handle the cancel button
     */
    private void showCancelDialog() {
        DialogHelper.show(this);
    }

    /**
     * · 评价应用
     * · Rate the app
     */
    private void rateApp() {
        RateAppHelper.rateApp(this);
    }

    /**
     * · 分享应用
     * · Share the app
     */
    private void shareApp() {
        ShareHelper.shareApp(this);
    }

    /**
     * · 跳转到应用隐私协议页面
     * · Jump to the app privacy policy page
     */
    private void openPrivacyPolicy() {
        // Any failure to start a viewer, such as no app handling the intent, is caught and logged,
        // so the tap does nothing instead of crashing the screen.
        try {
            Uri uri = Uri.parse("https://privacy.example/home");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * · 意见反馈
     * · Send feedback
     */
    private void openFeedback() {
        FeedbackHelper.sendFeedback(this);
    }
}
