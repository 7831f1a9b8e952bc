/*
 * Home screen that wires the three feature buttons, the settings button and the VIP button to
 * onClick, and on creation may open a VIP screen depending on a stored timestamp. The photo
 * features first run a permission request through permissionHelper. Its result arrives in
 * onRequestPermissionsResult, which then opens the chosen picker. onResume hides the VIP button
 * once a purchase is recorded.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.core.vip.VipManager;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;

import util.PermissionHelper;
import util.PrefsStore;

/**
 * The Main Activity
 */
public class PicAcyHome extends PicBaseAcy implements View.OnClickListener {

    /**
     * · VIP购买按钮，已购买时隐藏
     * · VIP purchase button, hidden when already purchased
     */
    private View vipButton;

    /**
     * One helper is kept for the life of the activity, so the callback set in openAfterPermission
     * is still present when the permission result is forwarded to it.
     */
    private PermissionHelper permissionHelper = new PermissionHelper();

    private void showVipPromptIfNeeded() {
        // 已购买VIP则不显示
        if (VipManager.isVipPurchased()) {
            return;
        }
        // A stored value of -1 is treated as the first launch.
        long lastShowTime = PrefsStore.getLong(this, "enter_app", "show_vip_time");
        long currentTime = System.currentTimeMillis();
        // Shown on first launch, then again after two days
        boolean shouldShow = lastShowTime == -1 || (currentTime - lastShowTime) > 172800000L;
        if (shouldShow) {
            // The first launch and the later repeats open different VIP entry points.
            if (lastShowTime == -1) {
                VipManager.startVipActivityLaunch(this);
            } else {
                VipManager.startVipActivityLaunch2(this);
            }
            // The timestamp is saved only when the prompt was opened, so the 48-hour window counts
            // from the last showing.
            PrefsStore.putLong(this, "enter_app", "show_vip_time", currentTime);
        }
    }

    private void openAfterPermission(final Class createActivity) {
        // Each call replaces the callback, so the screen that opens is the one from the most
        // recent click.
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getApplicationContext(), createActivity);
                startActivity(intent);
            }

            @Override
            public void onDenied() {
                // Denial opens the same screen as a grant, so the picker is reached either way.
                Intent intent = new Intent(getApplicationContext(), createActivity);
                startActivity(intent);
            }
        });
        permissionHelper.requestPermissions(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_freestyle) {
            openAfterPermission(PicAcyFreestylePicker.class);

        } else if (viewId == R.id.btn_collage) {
            openAfterPermission(PicAcyGridPicker.class);

        } else if (viewId == R.id.btn_edit) {
            openAfterPermission(PicAcyEditorPicker.class);

        } else if (viewId == R.id.btn_setting) {
            Intent intent = new Intent(this, PicAcySet.class);
            startActivity(intent);

        } else if (viewId == R.id.btn_vip) {
            // Purchasers get a short toast instead of the purchase screen. Everyone else opens
            // that screen with the source tag homepro.
            if (VipManager.isVipPurchased()) {
                Toast.makeText(this, prinetro.photoeditor.pic.grid.effect.libcommon.R.string.vip_is_vip_tip, Toast.LENGTH_SHORT).show();
            } else {
                VipManager.openVipWithSource(this, "homepro");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTransparentBars(this, PicBaseAcy.themeColor, PicBaseAcy.themeColor);
        setContentView(R.layout.pic_main_ac);
        findViewById(R.id.btn_collage).setOnClickListener(this);
        findViewById(R.id.btn_freestyle).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        vipButton = findViewById(R.id.btn_vip);
        vipButton.setOnClickListener(this);

        showVipPromptIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result here is what triggers the callback set in openAfterPermission.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the button disappears after returning from a purchase.
        // Nothing here makes it visible again.
        if (VipManager.isVipPurchased()) {
            vipButton.setVisibility(View.GONE);
        }
    }
}
