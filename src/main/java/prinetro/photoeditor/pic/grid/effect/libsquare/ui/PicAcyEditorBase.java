/*
 * Runs a single-photo editing screen. On create it shows a spinner and, on a background thread,
 * decodes the intent's image, builds a preview copy and a small blurred background, and then
 * returns to the UI thread. There it pre-creates the bottom panels and hands the bitmaps to
 * editorView. Bottom-bar taps open one panel at a time through showFuncView, which slides the bar
 * and canvas aside and records the panel in activeFunc; closeActiveFunc reverses this. Each panel
 * is built once, added to funcContainer, and forwards its events into editorView. Crop and mosaic
 * instead stack a full-screen view on rootView and replace sourceBitmap when confirmed.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.BottomBarView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseEditAcy;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.cropview.CropView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BgFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BlurFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BorderFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.FilterFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.GlitchFunc;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.GraffitiFunc;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.RatioFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.StickerFuncView;
import prinetro.photoeditor.pic.grid.effect.libsquare.R;
import prinetro.photoeditor.pic.grid.effect.libsquare.mosaic.MosaicBar;
import prinetro.photoeditor.pic.grid.effect.libsquare.ui.core.PicEditorView;
import prinetro.photoeditor.pic.grid.effect.text.ui.PATextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import textinit.TextInitializer;

import perf.PerfTracker;

import resource.BackgroundRes;
import resource.BorderResult;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import resource.ScaleRes;
import resource.StickerItem;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import util.AppPaths;
import util.BackgroundExecutor;
import util.BitmapBlurHelper;
import util.BitmapDecoder;
import util.BitmapEffectUtils;
import util.BorderWidthCalculator;
import util.DeviceUtils;

public abstract class PicAcyEditorBase extends PicBaseEditAcy
        implements BottomBarView.OnBottomItemClickListener, View.OnClickListener {

    /**
     * Static, so it is shared by every instance of the screen. When true, the bar scrolls to the
     * leak item after layout and the leak panel opens once the image is ready.
     */
    public static boolean showLeakButton = false;

    private PicEditorView editorView;
    private PATextView textView;
    private PicEditorBottomBarView bottomBar;

    /**
     * Set from the intent data in loadImage. Crop is given this URI rather than sourceBitmap.
     */
    private Uri imageUri;

    /**
     * Decoded with a maximum size of 720 on tablets and 1080 otherwise. A confirmed crop or mosaic
     * result replaces it.
     */
    private Bitmap sourceBitmap;
    /**
     * Preview copy made from sourceBitmap in loadImage. The filter and glitch panels receive it
     * once, when they are first built.
     */
    private Bitmap scaledBitmap;

    /**
     * The panel now on screen, or null when none is open. While it is non-null, showFuncView
     * refuses to open another panel.
     */
    private BaseFuncView activeFunc;
    private ViewGroup funcContainer;

    private FilterFuncView filterFunc;
    private StickerFuncView stickerFunc;
    private GlitchFunc glitchFunc;

    private View loadingView;
    private View topBar;

    private BgFuncView bgFunc;
    private BlurFuncView blurFunc;
    private RatioFuncView scaleFunc;
    private EditView editFunc;
    private AdjustView adjustFunc;
    private ViewGroup rootView;
    private BorderFuncView borderFunc;
    private View originalButton;
    private TextView originalText;
    private AVLoadingIndicatorView loadingIndicator;
    private View statusBarBg;
    /**
     * 75dp converted to pixels in onCreate. The canvas moves up by this amount while a panel is
     * open.
     */
    private int translateOffset;
    private GraffitiFunc graffitiFunc;

    /**
     * Builds the blur panel on first use from a one-item list holding sourceBitmap as it is at
     * that moment. Later calls only re-link it to the background panel and optionally show it.
     */
    private void showBlurFunc(final boolean show) {
        if (blurFunc == null) {
            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(sourceBitmap);
            blurFunc = new BlurFuncView(this, bitmaps, BgFuncView.BgType.SquareBgType);
            blurFunc.setOnFuncBlurViewListener(
                    new BlurFuncView.OnFuncBlurViewListener() {
                        @Override
                        public void onBlurProcessing() {
                            // Both loading callbacks go through runOnUiThread, so the spinner is
                            // changed on the UI thread whichever thread reports.
                            runOnUiThread(PicAcyEditorBase.this::showLoading);
                        }

                        @Override
                        public void onBlurPrepared() {
                            runOnUiThread(PicAcyEditorBase.this::hideLoading);
                        }

                        @Override
                        public void onBlurApplied(BackgroundRes blurRes) {
                            editorView.setBgRes(blurRes);

                            // Picking a blur while in original-size mode sets scale 1, and the
                            // label is then redrawn from editorView's new state.
                            if (editorView.isOriginalSize()) {
                                editorView.setScale(1.0f);
                                updateOriginalLabel();
                            }
                        }
                    }
            );
            funcContainer.addView(blurFunc);
        }

        // The blur and background panels point at each other. Whichever is built first gets null
        // for the other, so the link is reset on every call. precreateFuncViews builds bgFunc
        // before blurFunc, so bgFunc's link is only filled by a later showBgFunc.
        blurFunc.setBottomBgView(bgFunc);

        if (show) {
            showFuncView(blurFunc);
        }
    }

    private void showBorderFunc(final boolean show) {
        if (borderFunc == null) {
            borderFunc = new BorderFuncView(this);
            borderFunc.setOnFreeStyleFuncBorderViewListener(new BorderFuncView.OnFreeStyleFuncBorderViewListener() {
                @Override
                public void onBorderColor(BorderResult border) {
                    editorView.setBorderColor(border.getColor());
                }

                @Override
                public void onBorderWidth(int width) {
                    editorView.setBorderWidth(width);
                }
            });
            // The colour selection is reset only once, when the panel is created, so later
            // openings keep the user's choice.
            borderFunc.resetColorSelection();
            funcContainer.addView(borderFunc);
        }

        if (show) {
            showFuncView(borderFunc);
        }
    }

    /**
     * Creates a new CropView on each tap and stacks it on rootView, where onBackPressed looks for
     * it as the top child.
     */
    private void showCropFunc() {
        final CropView view = new CropView(getApplicationContext(), imageUri);
        view.setOnCropBarClickListener(new CropView.OnCropBarClickListener() {
            @Override
            public void onCancel() {
                view.animateOut(PicAcyEditorBase.this);
            }

            @Override
            public void onConfirm(Bitmap bitmap) {
                view.animateOut(PicAcyEditorBase.this);

                // A null or recycled result leaves the current image in place. The view has
                // already started animating out either way.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                // Replacing sourceBitmap means a mosaic run afterwards starts from the cropped
                // image.
                sourceBitmap = bitmap;
                editorView.setSrc(bitmap);
            }
        });

        rootView.addView(view);
        view.show(this);
    }

    private void showEditFunc() {

        if (editFunc == null) {
            editFunc = new EditView(this);
            editFunc.setOnEditItemClickListener(new EditView.EditItemClickListener() {
                @Override
                public void onFlip() {
                    editorView.flip();
                }

                @Override
                public void onMirror() {
                    editorView.mirror();
                }

                @Override
                public void onFull() {
                    editorView.fitFull();
                }

                @Override
                public void onCenterInside() {
                    editorView.centerInside();
                }

                @Override
                public void onZoomOut() {
                    editorView.zoomOut();
                }

                @Override
                public void onZoomIn() {
                    editorView.zoomIn();
                }
            });
            funcContainer.addView(editFunc);
        }

        // The original-size state is pushed on every opening, because the mode can change while
        // the panel is closed.
        editFunc.setOriginalMode(editorView.isOriginalSize());
        showFuncView(editFunc);
    }

    /**
     * Glitch and leak effects share this one panel. Select and drag-end push the glitch layer with
     * false and true. A leak drag pushes true when it starts and false when it ends.
     */
    private void showGlitchFunc(boolean show) {
        if (glitchFunc == null) {
            glitchFunc = new GlitchFunc(this, scaledBitmap);
            glitchFunc.setOnGlitchListener(new GlitchFunc.OnGlitchListener() {

                @Override
                public void onGlitchTouch(MotionEvent ev) {
                    editorView.onPreviewTouch(ev);
                }

                @Override
                public void onGlitchSelected(FilterOption glitchRes) {
                    editorView.setGlitchLayer(glitchRes, false);
                }

                @Override
                public void onGlitchProgress(FilterOption glitchRes, int progress) {
                    // Progress callbacks defer to the interface defaults; editorView only hears
                    // about selection and the end of a drag.
                    GlitchFunc.OnGlitchListener.super.onGlitchProgress(glitchRes, progress);
                }

                @Override
                public void onLeakProgress(LeakRes leakRes, int progress) {
                    GlitchFunc.OnGlitchListener.super.onLeakProgress(leakRes, progress);
                }

                @Override
                public void onLeakStart(LeakRes leakRes, int progress) {
                    editorView.setLeakLayer(leakRes, true);
                }

                @Override
                public void onLeakEnd(LeakRes leakRes) {
                    editorView.setLeakLayer(leakRes, false);
                }

                @Override
                public void onGlitchProgressEnd(FilterOption glitchRes, int progress) {
                    editorView.setGlitchLayer(glitchRes, true);
                }
            });
            funcContainer.addView(glitchFunc);
        }

        // Overlays are hidden only when the panel is actually shown; closeActiveFunc shows them
        // again.
        if (show) {
            editorView.hideOverlays();
            showFuncView(glitchFunc);
        }
    }

    private void showFilterFunc(boolean show) {
        if (filterFunc == null) {
            // Like glitch, the filter panel previews on scaledBitmap. A drag pushes the layer with
            // true, and a plain selection pushes it with false.
            filterFunc = new FilterFuncView(this, scaledBitmap);
            filterFunc.setOnFilterListener(
                    new FilterFuncView.OnFilterListener() {

                        @Override
                        public void onFilterTouch(MotionEvent ev) {
                            editorView.onPreviewTouch(ev);
                        }

                        @Override
                        public void onFilterProgress(FilterRes filterRes, int progress) {
                            editorView.setFilterLayer(filterRes, true);
                        }

                        @Override
                        public void onFilterSelected(FilterRes filter) {
                            editorView.setFilterLayer(filter, false);
                        }

                        @Override
                        public void onFilterProgressEnd(FilterRes filterRes, int progress) {
                            FilterFuncView.OnFilterListener.super.onFilterProgressEnd(filterRes, progress);
                        }
                    }
            );
            funcContainer.addView(filterFunc);
        }

        if (show) {
            editorView.hideOverlays();
            showFuncView(filterFunc);
        }
    }

    /**
     * Opens the shared glitch panel, then switches it to its glitch view. If showFuncView refused
     * because another panel is open, the view switch still happens.
     */
    private void showGlitchEffect() {
        showGlitchFunc(true);
        if (glitchFunc != null) {
            glitchFunc.showGlitch();
        }
    }

    /**
     * The drawing panel is not pre-created. It is bound to editorView's graffiti view on first
     * use.
     */
    private void showGraffitiFunc() {
        if (graffitiFunc == null) {
            graffitiFunc = new GraffitiFunc(this);
            graffitiFunc.setGraffitiView(editorView.getGraffitiView());
            funcContainer.addView(graffitiFunc);
        }
        showFuncView(graffitiFunc);
    }

    /**
     * Same shared panel as showGlitchEffect, switched to its leak view. Called on tap and from
     * onImageReady when showLeakButton is set.
     */
    private void showLeakFunc() {
        showGlitchFunc(true);
        if (glitchFunc != null) {
            glitchFunc.showLeak();
        }
    }

    private void showMosaicFunc() {
        // Works on the current sourceBitmap, so an earlier crop is included. On confirm the result
        // replaces sourceBitmap, just as crop does.
        final MosaicBar view = new MosaicBar(getApplicationContext(), sourceBitmap);
        view.setOnMosaicBarListener(new MosaicBar.MosaicBarListener() {
            @Override
            public void onCancel() {
                view.animateOut(PicAcyEditorBase.this);
            }

            @Override
            public void onConfirm(Bitmap bitmap) {
                view.animateOut(PicAcyEditorBase.this);

                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                sourceBitmap = bitmap;
                editorView.setSrc(bitmap);
            }
        });

        rootView.addView(view);
        view.show(this);
    }

    /**
     * The null check covers taps before initViews has run.
     */
    private void toggleOriginalMode() {
        if (editorView == null) {
            return;
        }

        // Passes 1 while editorView reports original size and -1 otherwise, so each tap flips the
        // mode. The label and panels are then brought in line with the new state.
        editorView.setScale(editorView.isOriginalSize() ? 1f : -1f);
        updateOriginalLabel();
        updateFuncModes();
    }

    private void showScaleFunc() {
        if (scaleFunc == null) {
            scaleFunc = new RatioFuncView(this);
            scaleFunc.setOnScaleListener(scale -> applyScaleOnly(scale));
            scaleFunc.setOnScaleListener(scale -> applyScale(scale));
            funcContainer.addView(scaleFunc);
        }

        // The original-size state is refreshed on each opening, as in showEditFunc.
        scaleFunc.setOriginalMode(editorView.isOriginalSize());
        showFuncView(scaleFunc);
    }

    private void showStickerFunc(final boolean show) {
        if (stickerFunc == null) {
            stickerFunc = new StickerFuncView(this);
            stickerFunc.setOnStickerListener(sticker -> applySticker(sticker));
            funcContainer.addView(stickerFunc);
        }

        if (show) {
            showFuncView(stickerFunc);
        }
    }

    /**
     * Text uses no bottom panel. Any open panel is closed first so the bar and canvas move back
     * before a text item is added.
     */
    private void showTextFunc() {
        if (textView == null) {
            return;
        }

        if (activeFunc != null) {
            closeActiveFunc();
        }

        textView.addNewText();
    }

    /**
     * Entering original-size mode saves the background panel's selection and clears the blur
     * panel's. Leaving the mode restores both. Panels not yet built are skipped.
     */
    private void updateFuncModes() {
        boolean isOriginal = editorView.isOriginalSize();

        if (bgFunc != null) {
            if (isOriginal) {
                bgFunc.saveBgSelection();
            } else {
                bgFunc.restoreBgSelection();
            }
        }
        if (blurFunc != null) {
            if (isOriginal) {
                blurFunc.clearSelection();
            } else {
                blurFunc.restoreSelection();
            }
        }

    }

    /**
     * Icon and label show the mode a tap would switch to: the fit icon and label while in original
     * size, the full icon and original label otherwise. The toast appears each time this runs
     * while in original-size mode.
     */
    private void updateOriginalLabel() {
        boolean isOriginal = editorView.isOriginalSize();

        originalButton.setBackgroundResource(
                isOriginal ? R.drawable.pic_editor_fit : R.drawable.pic_editor_full
        );

        originalText.setText(isOriginal
                ? prinetro.photoeditor.pic.grid.effect.libcommon.R.string.fit
                : prinetro.photoeditor.pic.grid.effect.libcommon.R.string.original
        );

        if (isOriginal) {
            Toast.makeText(this, prinetro.photoeditor.pic.grid.effect.libcommon.R.string.original_mode, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeActiveFunc() {
        if (activeFunc == null) {
            return;
        }

        activeFunc.hide();

        // Alpha is restored because showFuncView faded the bar to 0. Both slides take 300ms to
        // match the opening.
        bottomBar.setAlpha(1f);
        bottomBar.animate().translationY(0).setDuration(300).start();

        topBar.setVisibility(View.VISIBLE);

        editorView.animate().translationY(0).setDuration(300).start();
        editorView.showOverlays();

        // Cleared after the views are reset, so the next showFuncView call is allowed through.
        activeFunc = null;
        applyStatusBarColor(PicBaseAcy.darkGrayColor);
    }

    /**
     * Needs all six panels to exist. precreateFuncViews creates them before onImageReady calls
     * this.
     */
    private void hideFuncViews() {
        filterFunc.setVisibility(View.INVISIBLE);
        stickerFunc.setVisibility(View.INVISIBLE);
        glitchFunc.setVisibility(View.INVISIBLE);
        bgFunc.setVisibility(View.INVISIBLE);
        blurFunc.setVisibility(View.INVISIBLE);
        borderFunc.setVisibility(View.INVISIBLE);
    }

    /**
     * All views are looked up here, so this must run after setContentView and before any panel or
     * loading call.
     */
    private void initViews() {
        this.topBar = findViewById(R.id.top_bar);
        funcContainer = findViewById(R.id.bottom_func_view_container);
        rootView = findViewById(R.id.root);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);
        originalButton = findViewById(R.id.view_original);
        originalText = (TextView) findViewById(R.id.txt_original);
        statusBarBg = findViewById(R.id.view_status_bg);

        if (showLeakButton) {
            // Posted so the scroll runs after the bar has been laid out and its items have
            // positions.
            bottomBar.post(
                    PicAcyEditorBase.this::scrollToLeakButton
            );
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);

        editorView = findViewById(R.id.view_square);
        editorView.setOnAsyncTaskListener(new PicEditorView.OnAsyncTaskListener() {
        });
        initTextView();
    }

    private void initTextView() {
        // The text initializer runs before the text view is bound to editorView's sticker view.
        TextInitializer.init(this);

        textView = findViewById(R.id.instaTextView3);
        textView.setStickerView(editorView.getStickerView());
    }

    /**
     * Same rule as a blur pick: a background chosen in original-size mode sets scale 1 and
     * refreshes the label.
     */
    private void applyBgRes(BackgroundRes backgroundRes) {
        editorView.setBgRes(backgroundRes);

        if (editorView.isOriginalSize()) {
            editorView.setScale(1.0f);
            updateOriginalLabel();
        }
    }

    private void applyScaleOnly(ScaleRes ratio) {
        editorView.setScale(ratio.getScale());
    }

    /**
     * Label and panels are updated only when the ratio actually moves editorView in or out of
     * original-size mode. For example, picking a ratio while in original-size mode updates them;
     * picking one ratio after another outside that mode does not.
     */
    private void applyScale(ScaleRes ratio) {
        boolean wasOriginal = editorView.isOriginalSize();

        editorView.setScale(ratio.getScale());
        if (editorView.isOriginalSize() != wasOriginal) {
            updateOriginalLabel();
            updateFuncModes();
        }
    }

    private void applySticker(StickerItem item) {
        // The sticker bitmap is loaded on the calling thread before it is handed to editorView.
        editorView.setStickerBitmap(item.getBitmap(getApplicationContext()));
    }

    private void scrollToLeakButton() {
        bottomBar.scrollToItem(R.id.btn_leak, false);
    }

    /**
     * Runs on the background executor started by startSave. It exports the composed image as PNG
     * to DCIM, and SaveResultListener passes the result back to onSaveFinished.
     */
    private void saveImage() {
        Bitmap bmp = editorView.createExportBitmap();

        AppPaths.saveBitmap(
                getApplicationContext(),
                bmp,
                AppPaths.SaveLocation.DCIM,
                Bitmap.CompressFormat.PNG,
                new SaveResultListener(PicAcyEditorBase.this)
        );
    }

    /**
     * Runs on the UI thread when decoding fails. It shows a tip and closes the screen.
     */
    private void showLoadFailure() {
        Toast.makeText(this, prinetro.photoeditor.pic.grid.effect.libcommon.R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onImageReady() {
        // Makes the nearly transparent pre-created panels invisible. This is safe because
        // precreateFuncViews was queued on the UI thread before onBgPrepared.
        hideFuncViews();

        editorView.animate().alpha(1).setDuration(300).start();
        hideLoading();

        if (showLeakButton) {
            showLeakFunc();
        }
    }

    /**
     * Runs on the UI thread once the blurred background exists. Source and background are set
     * first.
     */
    private void onBgPrepared(final BackgroundRes backgroundRes) {
        editorView.setSrc(sourceBitmap);
        editorView.setBgRes(backgroundRes);

        // The Handler is created on the UI thread. onImageReady therefore runs in a later pass of
        // the same queue, after this method returns.
        new Handler().post(
                PicAcyEditorBase.this::onImageReady
        );
    }

    /**
     * Runs on the background executor. A missing intent simply returns; a failed decode posts
     * showLoadFailure and stops.
     */
    private void loadImage() {
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        imageUri = intent.getData();
        int maxSize = DeviceUtils.isTablet(getApplicationContext()) ? 720 : 1080;

        sourceBitmap = BitmapDecoder.decode(
                getApplicationContext(),
                imageUri,
                maxSize
        );

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            runOnUiThread(PicAcyEditorBase.this::showLoadFailure);
            return;
        }

        scaledBitmap = BitmapEffectUtils.createPreview(
                getApplicationContext(),
                sourceBitmap
        );

        PerfTracker.begin();

        // Queued before the blur work, so panel creation on the UI thread overlaps the blur.
        // Because runOnUiThread from a background thread queues tasks in order, it also runs
        // before onBgPrepared.
        runOnUiThread(PicAcyEditorBase.this::precreateFuncViews);

        BackgroundRes backgroundRes = new BackgroundRes();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // The background is made by shrinking the source with a target of 300, copying it to a
            // mutable ARGB_8888 bitmap, and blurring the small image into that copy.
            Bitmap small = BitmapEffectUtils.resize(sourceBitmap, 300);
            Bitmap blurred = small.copy(Bitmap.Config.ARGB_8888, true);

            BitmapBlurHelper.blur(small, blurred, 24);
            backgroundRes.setBitmap(blurred);
        }

        runOnUiThread(
                () -> onBgPrepared(backgroundRes)
        );
    }

    /**
     * The view argument is not used; any panel's done event closes whichever panel is active.
     */
    private void onFuncViewDone(BaseFuncView view) {
        closeActiveFunc();
    }

    private void onSaveClick() {
        startSave();
    }

    /**
     * Dispatches on the tapped view's id. The index is not used, and ids with no branch are
     * ignored.
     */
    @Override
    public void onItemClick(View view, int index) {
        int id = view.getId();

        if (id == R.id.btn_original) {
            toggleOriginalMode();
        } else if (id == R.id.btn_scale) {
            showScaleFunc();
        } else if (id == R.id.btn_adjust) {
            showAdjustFunc();
        } else if (id == R.id.btn_background) {
            showBgFunc(true);
        } else if (id == R.id.btn_sticker) {
            showStickerFunc(true);
        } else if (id == R.id.btn_filter) {
            showFilterFunc(true);
        } else if (id == R.id.btn_leak) {
            showLeakFunc();
        } else if (id == R.id.btn_glitch) {
            showGlitchEffect();
        } else if (id == R.id.btn_crop) {
            showCropFunc();
        } else if (id == R.id.btn_edit) {
            showEditFunc();
        } else if (id == R.id.btn_blur) {
            showBlurFunc(true);
        } else if (id == R.id.btn_draw) {
            showGraffitiFunc();
        } else if (id == R.id.btn_text) {
            showTextFunc();
        } else if (id == R.id.btn_border) {
            showBorderFunc(true);
        } else if (id == R.id.btn_mosaic) {
            showMosaicFunc();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the last child of rootView is checked, which is where crop and mosaic add
        // themselves. Only a visible one is dismissed here.
        if (rootView.getChildCount() > 0) {
            View top = rootView.getChildAt(rootView.getChildCount() - 1);

            if (top.getVisibility() == View.VISIBLE) {
                if (top instanceof CropView) {
                    ((CropView) top).animateOut(this);
                    return;
                }

                if (top instanceof MosaicBar) {
                    ((MosaicBar) top).animateOut(this);
                    return;
                }
            }
        }

        // With no overlay on top, the order is: close an open panel, otherwise hand off to
        // launchNextScreen.
        if (activeFunc != null && activeFunc.getVisibility() == View.VISIBLE) {
            closeActiveFunc();
        } else {
            launchNextScreen();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            onSaveClick();
        }
    }

    /**
     * Order matters. The layout is set before initViews looks views up, and startLoad runs last
     * because loading posts back into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_editor_ac);
        translateOffset = BorderWidthCalculator.dpToPx(this, 75f);
        initViews();
        startLoad();
    }

    /**
     * Public so the blur callbacks can call it. Always call it on the UI thread.
     */
    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public View getBackgroundTarget() {
        // The status-bar background view that the base class colours. closeActiveFunc and
        // showFuncView switch it between dark gray and black.
        return statusBarBg;
    }

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    // Creates the panels up front, almost transparent, so they are already laid out on first use
    private void precreateFuncViews() {
        showFilterFunc(false);
        filterFunc.setAlpha(0.01f);

        showStickerFunc(false);
        stickerFunc.setAlpha(0.01f);

        showGlitchFunc(false);
        glitchFunc.setAlpha(0.01f);

        showBgFunc(false);
        bgFunc.setAlpha(0.01f);

        showBlurFunc(false);
        blurFunc.setAlpha(0.01f);

        showBorderFunc(false);
        borderFunc.setAlpha(0.01f);
    }

    /**
     * The saving dialog is shown on the UI thread first. The export then runs on the background
     * executor.
     */
    private void startSave() {
        showSavingDialog();

        BackgroundExecutor.execute(
                PicAcyEditorBase.this::saveImage
        );
    }

    /**
     * The spinner is shown before the decode is queued; onImageReady hides it.
     */
    private void startLoad() {
        showLoading();

        BackgroundExecutor.execute(
                PicAcyEditorBase.this::loadImage
        );
    }

    /**
     * Only one panel can be open at a time; a call while activeFunc is set does nothing. A panel
     * built lazily just before a refused call stays added to funcContainer.
     */
    private void showFuncView(BaseFuncView view) {
        if (activeFunc != null) {
            return;
        }

        view.show();
        // The done listener is reattached on every opening, so any panel's done event routes to
        // closeActiveFunc.
        view.setOnFuncViewListener(
                PicAcyEditorBase.this::onFuncViewDone
        );

        // The bar slides down by its own height while fading out. The canvas moves up by
        // translateOffset, both over 300ms.
        bottomBar.animate()
                .translationY(bottomBar.getHeight())
                .alpha(0)
                .setDuration(300)
                .start();

        topBar.setVisibility(View.INVISIBLE);

        editorView.animate()
                .translationY(-translateOffset)
                .setDuration(300)
                .start();

        activeFunc = view;
        // activeFunc is set only after the animations start. closeActiveFunc later undoes these
        // steps and the status-bar colour.
        applyStatusBarColor(PicBaseAcy.blackColor);
    }

    /**
     * Adjust panel built on first use. Touches go to editorView's preview handler, and changed
     * parameters become its adjust layer. Overlays are hidden before the panel is shown.
     */
    private void showAdjustFunc() {
        if (adjustFunc == null) {
            adjustFunc = new AdjustView(this);
            adjustFunc.setOnAdjustListener(
                    new AdjustView.OnAdjustListener() {

                        @Override
                        public void onTouch(MotionEvent ev) {
                            editorView.onPreviewTouch(ev);
                        }

                        @Override
                        public void onAdjust(GPUImageFilterGroup params, boolean groupChanged) {
                            editorView.setAdjustLayer(params, groupChanged);
                        }
                    }
            );
            funcContainer.addView(adjustFunc);
        }

        editorView.hideOverlays();
        showFuncView(adjustFunc);
    }

    /**
     * Background panel built on first use. A choice goes through applyBgRes, so it obeys the
     * original-size rule.
     */
    private void showBgFunc(final boolean show) {
        if (bgFunc == null) {
            bgFunc = new BgFuncView(this, BgFuncView.BgType.SquareBgType);
            bgFunc.setOnBgListener(res -> applyBgRes(res));
            funcContainer.addView(bgFunc);
        }

        // Reset on each call so it picks up blurFunc once that panel exists.
        bgFunc.setBottomBlurView(blurFunc);
        if (show) {
            showFuncView(bgFunc);
        }
    }
}
