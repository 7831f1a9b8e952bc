/*
 * Share screen that decodes the image file passed in key_share_file_path, shows it in a zoomable
 * preview, and offers share targets plus back and home buttons. A single tap toggles the preview
 * between its laid-out bounds and a full-screen rectangle. The bounds animate while a black
 * overlay fades in or out, and isFullscreen records the current state for both the tap and back
 * handlers. Before the preview shrinks back, any zoom or pan inside the image is undone first, and
 * only then does the bounds animation start. Share buttons save the bitmap to a file and pass a
 * FileProvider URI to a share helper.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import prinetro.photoeditor.pic.grid.effect.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;

import java.io.File;

import rate.RateAppHelper;

import share.ShareIntents;

import util.BorderWidthCalculator;
import util.ImageSaver;
import util.RectAnimator;

/**
 * The Share Activity
 */
public class PicAcyShare extends PicBaseAcy implements View.OnClickListener {

    /**
     * · 当前分享的图片
     * · Currently shared image
     */
    private Bitmap shareBitmap;

    // ---- 手势缩放预览相关 ----
    private PicImageView previewView;
    /**
     * Overlay whose alpha follows the animation fraction, rising from 0 to 1 when going full
     * screen and falling back to 0 on restore.
     */
    private View blackAlphaView;
    /**
     * True from the start of zoomToFullscreen until the start of zoomBackToFit. The tap handler
     * and onBackPressed both branch on it.
     */
    private boolean isFullscreen;
    /**
     * Captured on the first full-screen zoom only, so every later restore returns to the preview's
     * first laid-out bounds.
     */
    private Rect originalRect;
    /**
     * Full-screen size from BorderWidthCalculator, also computed once and then reused.
     */
    private Rect containerRect;

    private void zoomBackToFit() {
        if (previewView == null) {
            return;
        }
        applyStatusBarColor(PicBaseAcy.darkGrayColor);
        isFullscreen = false;

        PicImageView.ImageLocation location = previewView.getImageLocation();
        float imageBaseWidth = location.getBaseWidth();
        float[] basePoint = location.getBaseTopLeft();
        float[] scaledPoint = location.getDisplayTopLeft();
        // A value below 1 means the image is shown larger than its base width. Example: a base
        // width of 500 and a display width of 1000 give 0.5, so zooming by 0.5 brings it back to
        // base size.
        float zoomValue = imageBaseWidth / location.getDisplayWidth();

        long duration = 0;
        // The 0.999 threshold treats values very close to 1 as unzoomed, so rounding does not
        // trigger a needless scale.
        if (zoomValue < 0.999) {
            float[] scalePoint = previewView.computeScalePivot(scaledPoint, basePoint, zoomValue);
            previewView.zoomToWithDuration(zoomValue, zoomValue, scalePoint[0],
                    scalePoint[1], 200);
            duration = 200;
        } else {
            // At base scale only an offset can remain. It is panned back if either axis is off by
            // at least one pixel; otherwise no animation runs and the duration stays 0.
            float deltaX = basePoint[0] - scaledPoint[0];
            float deltaY = basePoint[1] - scaledPoint[1];
            if (Math.abs(deltaX) >= 1 || Math.abs(deltaY) >= 1) {
                previewView.flingByWithDuration(deltaX, deltaY, 200);
                duration = 200;
            }
        }

        // The bounds animation waits for the in-image zoom or pan (200 ms, or 0 when none ran), so
        // the two animations run one after the other.
        new Handler().postDelayed(this::restoreToOriginalRect, duration);
    }

    private void zoomToFullscreen() {
        if (previewView == null) {
            return;
        }
        applyStatusBarColor(PicBaseAcy.blackColor);
        isFullscreen = true;

        if (originalRect == null) {
            originalRect = new Rect(
                    previewView.getLeft(),
                    previewView.getTop(),
                    previewView.getRight(),
                    previewView.getBottom());
        }
        if (containerRect == null) {
            containerRect = new Rect(0, 0,
                    BorderWidthCalculator.getScreenWidth(this),
                    BorderWidthCalculator.getScreenHeight(this));
        }

        // Starting from the current bounds rather than originalRect keeps the motion continuous
        // from wherever the view is now.
        Rect currentRect = new Rect(
                previewView.getLeft(),
                previewView.getTop(),
                previewView.getRight(),
                previewView.getBottom());

        // Runs for 300 ms, calling layout on every frame to move the view's bounds toward
        // containerRect.
        RectAnimator.of(currentRect, containerRect)
                .setDuration(300)
                .setUpdateListener(this::onZoomAnimUpdate).start();
    }

    private void loadShareBitmap() {
        // A missing path leaves shareBitmap null, which falls into the error branch below.
        String bitmapPath = getIntent().getStringExtra("key_share_file_path");
        if (bitmapPath != null) {
            shareBitmap = BitmapFactory.decodeFile(bitmapPath);
        }
        // On failure the screen shows an error toast and finishes. The return skips preview setup,
        // but onCreate still posts the delayed rate dialog.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        blackAlphaView = findViewById(R.id.view_black_alpha);
        previewView = (PicImageView) findViewById(R.id.share_touch_preview);
        // Without the preview view the share buttons still work, but no tap toggling is
        // registered; both zoom methods also return early on null.
        if (previewView == null) {
            return;
        }
        previewView.setScaleType(PicImageView.ScaleHelper.ScaleType.CENTER_INSIDE);
        previewView.setBitmap(shareBitmap);
        previewView.setOnImageGestureListener(new PicImageView.ImageGestureListener() {
            @Override
            public void onSingleTapUp(PicImageView view, MotionEvent event) {
                if (!isFullscreen) {
                    zoomToFullscreen();
                } else {
                    zoomBackToFit();
                }
            }
        });
    }

    /**
     * · 绑定分享与返回按钮
     * · Bind share and back buttons
     */
    private void bindShareButtons() {
        findViewById(R.id.iv_share_back).setOnClickListener(this);
        findViewById(R.id.tv_share_home).setOnClickListener(this);

        findViewById(R.id.ll_share_more).setOnClickListener(this);
        findViewById(R.id.ll_share_instagram).setOnClickListener(this);
        findViewById(R.id.ll_share_facebook).setOnClickListener(this);
        findViewById(R.id.ll_share_twitter).setOnClickListener(this);
    }

    private void onRestoreAnimUpdate(RectAnimator anim, Rect rect) {
        previewView.layout(rect.left, rect.top, rect.right, rect.bottom);
        // Alpha is 1 minus the fraction, so the overlay fades from opaque to clear as the view
        // returns; onZoomAnimUpdate does the reverse.
        float alpha = 1.0f - anim.getAnimator().getAnimatedFraction();
        blackAlphaView.setAlpha(alpha);
    }

    /**
     * Relies on originalRect being set. zoomToFullscreen sets it before isFullscreen becomes true,
     * and this method is only reached through zoomBackToFit from a full-screen state.
     */
    private void restoreToOriginalRect() {
        Rect currentRect = new Rect(
                previewView.getLeft(),
                previewView.getTop(),
                previewView.getRight(),
                previewView.getBottom());

        RectAnimator.of(currentRect, originalRect)
                .setDuration(200)
                .setUpdateListener(this::onRestoreAnimUpdate).start();
    }

    private void onZoomAnimUpdate(RectAnimator anim, Rect rect) {
        previewView.layout(rect.left, rect.top, rect.right, rect.bottom);
        float alpha = anim.getAnimator().getAnimatedFraction();
        blackAlphaView.setAlpha(alpha);
    }

    /**
     * · 弹出评分对话框
     * · Show the rate dialog
     */
    private void showRateDialog() {
        RateAppHelper.showRateDialog(this);
    }

    /**
     * Writes the bitmap to a file named after the app with a .jpg suffix, then wraps it in a
     * content URI under the package's fileprovider authority so the receiving app can read it.
     * Returns null when the bitmap is missing, saving fails, or any exception is thrown.
     */
    private Uri buildShareImageUri() {
        try {
            if (shareBitmap == null || shareBitmap.isRecycled()) {
                return null;
            }

            String imageName = getResources().getString(R.string.app_name) + ".jpg";
            String imagePath = ImageSaver.saveBitmap(getApplicationContext(), imageName, shareBitmap);
            if (imagePath == null) {
                return null;
            }

            File imageFile = new File(imagePath);
            String providerAuthority = getPackageName() + ".fileprovider";
            return FileProvider.getUriForFile(this, providerAuthority, imageFile);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // In full screen, back restores the preview instead of leaving. The first press shrinks it
        // and the second leaves the screen.
        if (isFullscreen) {
            zoomBackToFit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.iv_share_back) {
            onBackPressed();

        } else if (viewId == R.id.tv_share_home) {
            Intent intent = new Intent(this, PicAcyHome.class);
            // If a home screen already exists in the stack, CLEAR_TOP removes the screens above
            // it, and finish closes this one as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if (viewId == R.id.ll_share_instagram) {
            // Each share tap saves the image again. The URI handed on may be null if saving
            // failed.
            ShareIntents.shareToInstagram(this, buildShareImageUri());

        } else if (viewId == R.id.ll_share_facebook) {
            ShareIntents.shareToFacebook(this, buildShareImageUri());

        } else if (viewId == R.id.ll_share_twitter) {
            ShareIntents.shareToTwitter(this, buildShareImageUri());

        } else if (viewId == R.id.ll_share_more) {
            ShareIntents.shareToMore(this, buildShareImageUri());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavigationBarColorCompat(PicBaseAcy.blackColor);
        setContentView(R.layout.pic_share_ac);

        bindShareButtons();
        // This may finish the activity when the image can't be loaded. The delayed rate dialog
        // below is posted in either case.
        loadShareBitmap();

        // 延时显示评分弹窗
        new Handler().postDelayed(this::showRateDialog, 500);
    }
}
