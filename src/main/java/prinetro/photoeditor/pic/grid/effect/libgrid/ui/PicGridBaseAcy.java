/*
 * Runs a photo collage editing screen. On create it shows a loading overlay and builds collage
 * data from the selected media items on a background thread. It then returns to the UI thread to
 * pre-create five tool panels and bind the bitmaps, filter icons, URIs and first template to the
 * grid view. Bottom-bar buttons open tool panels through showFuncView, which records the panel in
 * currentFunc and slides the grid up; hideCurrentFunc undoes this. Selecting a photo in the grid
 * brings up a per-photo edit bar, and saving renders the grid asynchronously and writes a PNG to
 * DCIM.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.libgrid.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.BottomBarView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.SinglePhotoEditView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseEditAcy;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.cropview.CropView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BgFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BlurFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.FilterFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.FilterListenerHelper;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.GlitchFunc;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.GlitchListenerHelper;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.GraffitiFunc;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.RatioFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.StickerFuncView;
import prinetro.photoeditor.pic.grid.effect.text.ui.PATextView;

import com.wang.avi.AVLoadingIndicatorView;

import collage.CollageData;
import collage.CollageTemplate;

import java.util.ArrayList;
import java.util.List;

import resinit.ResInitializer;

import resource.BackgroundRes;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import resource.ScaleRes;
import resource.StickerItem;

import textinit.TextInitializer;

import util.AppPaths;
import util.BackgroundExecutor;
import util.BorderWidthCalculator;
import util.ImageSaver;
import util.SaveCallbackHelper;

/**
 * Abstract screen base that listens to three sources: bottom-bar item clicks, the back and save
 * buttons through onClick, and the grid's callbacks for showing and hiding the single-photo edit
 * bar.
 */
public abstract class PicGridBaseAcy extends PicBaseEditAcy implements BottomBarView.OnBottomItemClickListener, View.OnClickListener, PicGridView.OnSinglePhotoEditorBarVisibilityChangeListener {
    /**
     * Assigned on a background thread in loadCollageData and read on the UI thread afterwards. The
     * blur and template panels take it when they are created, so they must not be built before
     * loading has assigned it.
     */
    private CollageData collageData;

    private View statusBarBg;
    private View topBar;
    private ViewGroup rootLayout;
    private ViewGroup bottomFuncContainer;
    private PicViewGridBottombar bottomBar;
    private ViewGroup singlePhotoEditContainer;

    private PicGridView gridView;

    /**
     * The tool panel now shown, or null when none is open. Back handling, onBarShown and
     * onBarHidden all branch on it.
     */
    private BaseFuncView currentFunc;
    private PicGridTemplateView templateFunc;
    private PicGridAdjustView adjustFunc;
    private BgFuncView backgroundFunc;
    private BlurFuncView blurFunc;
    private FilterFuncView filterFunc;
    private RatioFuncView scaleFunc;
    private StickerFuncView stickerFunc;
    private GlitchFunc glitchFunc;

    private GraffitiFunc drawFunc;
    private PATextView textView;
    private SinglePhotoEditView singlePhotoEditView;
    private View loadingView;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Pixel value of 75 dp, set in onCreate. The grid slides up by this amount while a panel is
     * open.
     */
    private int translateOffset;

    /**
     * Built and added to the container on first use only; later calls just show it again. Inner
     * and outer frame width changes go straight to the grid.
     */
    private void showAdjustFunc() {
        if (adjustFunc == null) {
            adjustFunc = new PicGridAdjustView(this);
            adjustFunc.setOnCollageAdjustListener(new PicGridAdjustView.OnAdjustListener() {
                @Override
                public void onInnerFrameChanged(int width) {
                    gridView.setInnerWidth(width);
                }

                @Override
                public void onOuterFrameChanged(int width) {
                    gridView.setOuterWidth(width);
                }
            });
            bottomFuncContainer.addView(adjustFunc);
        }
        showFuncView(adjustFunc);
    }

    /**
     * With show false, the panel is only created and linked, not displayed; precreateFuncViews
     * uses it this way.
     */
    private void showBackgroundFunc(boolean show) {
        if (backgroundFunc == null) {
            backgroundFunc = new BgFuncView(this, BgFuncView.BgType.CollageBgType);
            backgroundFunc.setOnBgListener(res -> PicGridBaseAcy.this.applyBackgroundRes(res));
            bottomFuncContainer.addView(backgroundFunc);
        }
        // blurFunc is still null here during precreateFuncViews. Later calls link the blur panel
        // once it exists.
        backgroundFunc.setBottomBlurView(blurFunc);
        if (show) {
            showFuncView(backgroundFunc);
        }
    }

    private void showBlurFunc(boolean show) {
        if (blurFunc == null) {
            // Built from the loaded source bitmaps, so collageData must already be set when this
            // first runs.
            blurFunc = new BlurFuncView(this, collageData.getSrcBitmaps(), BgFuncView.BgType.CollageBgType);
            blurFunc.setOnFuncBlurViewListener(new BlurFuncView.OnFuncBlurViewListener() {
                @Override
                public void onBlurProcessing() {
                    // Blur progress callbacks are posted to the UI thread so the loading overlay
                    // views are changed only there.
                    runOnUiThread(() -> PicGridBaseAcy.this.showLoading());
                }

                @Override
                public void onBlurPrepared() {
                    runOnUiThread(() -> PicGridBaseAcy.this.hideLoading());
                }

                @Override
                public void onBlurApplied(BackgroundRes backgroundRes) {
                    gridView.setBgRes(backgroundRes);
                }
            });
            bottomFuncContainer.addView(blurFunc);
        }
        // backgroundFunc is already created when precreateFuncViews calls this, because the
        // background panel is prepared first.
        blurFunc.setBottomBgView(backgroundFunc);
        if (show) {
            showFuncView(blurFunc);
        }
    }

    private void showDrawFunc() {
        if (drawFunc == null) {
            drawFunc = new GraffitiFunc(this);
            // The drawing panel works on the grid's own graffiti view, so strokes land on the
            // collage.
            drawFunc.setGraffitiView(gridView.getGraffitiView());
            bottomFuncContainer.addView(drawFunc);
        }
        showFuncView(drawFunc);
    }

    private void showFilter() {
        showFilterFunc(true);
    }

    /**
     * Creates the filter panel once; with show true it also hides the grid overlays and opens the
     * panel for the selected photo.
     */
    private void showFilterFunc(boolean show) {
        if (filterFunc == null) {
            filterFunc = new FilterFuncView(this, null);
            filterFunc.setOnFilterListener(new FilterFuncView.OnFilterListener() {
                @Override
                public void onFilterProgress(FilterRes res, int progress) {
                    // Progress during a drag goes only to the helper. The grid's filter changes at
                    // the end of the drag or on a selection.
                    FilterListenerHelper.onFilterStart(this, res, progress);
                }

                @Override
                public void onFilterProgressEnd(FilterRes res, int progress) {
                    gridView.setFilterRes(res);
                }

                @Override
                public void onFilterSelected(FilterRes res) {
                    gridView.setFilterRes(res);
                }

                @Override
                public void onFilterTouch(MotionEvent event) {
                    gridView.handleTouchEvent(event);
                }
            });
            bottomFuncContainer.addView(filterFunc);
        }
        if (show) {
            gridView.hideOverlayViews();
            showFuncView(filterFunc);
            // With a photo selected, the panel previews that photo's icon and current filter. With
            // none selected it gets a null source and keeps its own selected filter.
            CollageImageDrawer collageImageDrawer = gridView.getCurSelectedCollageImageDrawer();
            if (collageImageDrawer != null) {
                filterFunc.setFilterSourceAnimated(collageImageDrawer.getSrcFilterIcon(), collageImageDrawer.getFilterRes());
            } else {
                filterFunc.setFilterSource(null, filterFunc.getCurSelectedFilterRes());
            }
        }
    }

    /**
     * Same pattern as the filter panel, but for two effect kinds, glitch options and light leaks.
     * Unlike the filter, progress events for both kinds are applied to the grid at once.
     */
    private void showGlitchFunc(boolean show) {
        if (glitchFunc == null) {
            glitchFunc = new GlitchFunc(this,null);
            glitchFunc.setOnGlitchListener(new GlitchFunc.OnGlitchListener() {
                @Override
                public void onGlitchProgress(FilterOption glitchRes, int progress) {
                    gridView.setGlitchRes(glitchRes);
                }

                @Override
                public void onLeakProgress(LeakRes leakRes, int progress) {
                    gridView.setLeakRes(leakRes);
                }

                @Override
                public void onLeakStart(LeakRes leakRes, int progress) {
                    GlitchListenerHelper.onLeakStart(this, leakRes, progress);
                }

                @Override
                public void onLeakSelected(LeakRes leakRes) {
                    gridView.setLeakRes(leakRes);
                }

                @Override
                public void onGlitchStart(FilterOption glitchRes, int progress) {
                    GlitchListenerHelper.onGlitchStart(this, glitchRes, progress);
                }

                @Override
                public void onGlitchSelected(FilterOption glitchRes) {

                    gridView.setGlitchRes(glitchRes);
                }

                @Override
                public void onGlitchTouch(MotionEvent event) {
                    gridView.handleTouchEvent(event);
                }
            });
            bottomFuncContainer.addView(glitchFunc);
        }
        if (show) {
            gridView.hideOverlayViews();
            showFuncView(glitchFunc);
            CollageImageDrawer drawer = gridView.getCurSelectedCollageImageDrawer();
            if (drawer != null) {
                glitchFunc.setGlitchSourceAnimated(drawer.getSrcFilterIcon(), drawer.getGlitchRes(), drawer.getLeakRes());
            } else {
                // No photo selected: the panel keeps its current glitch and leak choices with no
                // preview source.
                glitchFunc.setGlitchSourceAnimated(null, glitchFunc.getCurSelectedGlitchRes(), glitchFunc.getCurSelectedLeakRes());
            }
        }
    }

    /**
     * Created once; each chosen ratio goes through applyScale.
     */
    private void showScaleFunc() {
        if (scaleFunc == null) {
            scaleFunc = new RatioFuncView(this);
            scaleFunc.setOnScaleListener(scale -> PicGridBaseAcy.this.applyScale(scale));
            bottomFuncContainer.addView(scaleFunc);
        }
        showFuncView(scaleFunc);
    }

    private void showStickerFunc(boolean show) {
        if (stickerFunc == null) {
            stickerFunc = new StickerFuncView(this);
            stickerFunc.setOnStickerListener(sticker -> PicGridBaseAcy.this.applySticker(sticker));
            bottomFuncContainer.addView(stickerFunc);
        }
        if (show) {
            showFuncView(stickerFunc);
        }
    }

    /**
     * The template panel reads the templates held in collageData when it is created.
     */
    private void showTemplateFunc() {
        if (templateFunc == null) {
            templateFunc = new PicGridTemplateView(this, collageData);
            templateFunc.setOnTemplateListener(template -> PicGridBaseAcy.this.applyTemplate(template));
            bottomFuncContainer.addView(templateFunc);
        }
        showFuncView(templateFunc);
    }

    /**
     * Does nothing until initViews has set textView. Any open panel is closed before a new text is
     * added.
     */
    private void showTextFunc() {
        if (textView != null) {
            if (currentFunc != null) {
                hideCurrentFunc();
            }
            textView.addNewText();
        }
    }

    /**
     * Reverses showFuncView: the bottom bar returns at full alpha, the top bar shows again and the
     * grid slides back to zero. The grid selection is cleared, overlays return and the status bar
     * goes back to dark gray. Does nothing when no panel is open.
     */
    private void hideCurrentFunc() {
        if (currentFunc == null) {
            return;
        }
        currentFunc.hide();
        bottomBar.setAlpha(1F);
        bottomBar.animate().translationY(0F).setDuration(300).start();
        topBar.setVisibility(View.VISIBLE);
        gridView.animate().translationY(0F).setDuration(300).start();
        gridView.clearSelection();
        gridView.showOverlayViews();
        gridView.setCanCancelAlreadySelectedCollage(true);
        currentFunc = null;
        applyStatusBarColor(PicBaseAcy.darkGrayColor);
    }

    /**
     * All five panels must already exist, because none is null-checked here. loadCollageData makes
     * sure of this by posting precreateFuncViews before bindCollageData, which leads here.
     */
    private void hideFuncViews() {
        filterFunc.setVisibility(View.INVISIBLE);
        stickerFunc.setVisibility(View.INVISIBLE);
        glitchFunc.setVisibility(View.INVISIBLE);
        backgroundFunc.setVisibility(View.INVISIBLE);
        blurFunc.setVisibility(View.INVISIBLE);
    }

    /**
     * TextInitializer.init runs before the text view is looked up. The view is then given the
     * grid's sticker view.
     */
    private void initTextView() {
        TextInitializer.init(this);
        textView = findViewById(R.id.instaTextView3);
        textView.setStickerView(gridView.getStickerView());
    }

    /**
     * Called from onCreate after setContentView, so every findViewById here resolves against the
     * collage layout. The grid's async task events toggle the loading overlay on the UI thread.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        statusBarBg = findViewById(R.id.view_status_bg);
        topBar = findViewById(R.id.top_bar);
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);
        bottomFuncContainer = findViewById(R.id.bottom_func_view_container);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);
        singlePhotoEditContainer = findViewById(R.id.single_photo_edit_view_container);
        gridView = findViewById(R.id.collage_view);
        gridView.setOnSinglePhotoEditorBarVisibilityChangeListener(this);
        gridView.setOnAsyncTaskListener(new PicGridView.OnAsyncTaskListener() {
            @Override
            public void onAsyncTaskStarted(PicGridView collageView) {
                runOnUiThread(() -> PicGridBaseAcy.this.showLoading());
            }

            @Override
            public void onAsyncTaskFinished(PicGridView collageView) {
                runOnUiThread(() -> PicGridBaseAcy.this.hideLoading());
            }
        });
        gridView.setOnSwapPhotoFinishListener((fromPosition, toPosition) -> PicGridBaseAcy.this.onPhotoSwapped(fromPosition, toPosition));
        initTextView();
    }

    /**
     * Sends a background chosen in the background panel to the grid.
     */
    private void applyBackgroundRes(BackgroundRes backgroundRes) {
        gridView.setBgRes(backgroundRes);
    }

    /**
     * Gives every template except the one now on the grid the size of the given rect. For a rect
     * of 1080 by 1350 each other template gets setSize(1080, 1350). The current template is
     * skipped.
     */
    private void resizeCollageRes(Rect rect) {
        List<CollageTemplate> templates = collageData.getTemplates();
        for (CollageTemplate template : templates) {
            if (template != gridView.getCollageRes()) {
                template.setSize(rect.width(), rect.height());
            }
        }
    }

    /**
     * The scale is set first so that getCollageRect returns the rect for the new ratio. If the
     * grid has no rect yet, the other templates are not resized.
     */
    private void applyScale(ScaleRes scale) {
        gridView.setScale(scale.getScale());
        Rect rect = gridView.getCollageRect();
        if (rect == null) {
            return;
        }
        // The resizing of the other templates runs off the UI thread.
        BackgroundExecutor.executeSerial(() -> PicGridBaseAcy.this.resizeCollageRes(rect));
    }

    /**
     * Each sticker item creates a new sticker bound to the application context before it is added
     * to the grid.
     */
    private void applySticker(StickerItem item) {
        gridView.addSticker(item.createSticker(getApplicationContext()));
    }

    private void applyTemplate(CollageTemplate template) {
        gridView.setCollageRes(template);
    }

    /**
     * Both positions are ignored; a finished swap only fades out the swap tip on the edit bar, if
     * that bar exists.
     */
    private void onPhotoSwapped(int fromPosition, int toPosition) {
        if (singlePhotoEditView != null) {
            singlePhotoEditView.fadeOutSwapTipIfVisible();
        }
    }

    /**
     * Used when no source bitmap could be loaded: shows the reselect tip and closes the screen.
     */
    private void finishWithReselectTip() {
        Toast.makeText(this, prinetro.photoeditor.pic.grid.effect.libcommon.R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs after binding. It hides the pre-created panels, fades the grid to full alpha over 300
     * ms and removes the loading overlay shown by initCollage.
     */
    private void showCollageAfterLoad() {
        hideFuncViews();
        gridView.animate().alpha(1F).setDuration(300).start();
        hideLoading();
    }

    /**
     * Runs on the UI thread. It sets the first template, so getTemplates must not be empty here.
     * showCollageAfterLoad is posted to this thread's looper, so it runs after the current message
     * ends.
     */
    private void bindCollageData() {
        gridView.setSrcBitmaps(collageData.getSrcBitmaps());
        gridView.setSrcFilterIconList(collageData.getSrcFilterIcons());
        gridView.setSrcUris(collageData.getSrcUris());
        gridView.setCollageRes(collageData.getTemplates().get(0));
        new Handler().post(() -> PicGridBaseAcy.this.showCollageAfterLoad());
    }

    /**
     * This runs on a background thread, started from initCollage. The UI work it posts runs in
     * posting order, so precreateFuncViews always runs before bindCollageData and its later call to
     * hideFuncViews.
     */
    private void loadCollageData() {
        // The media list is read from the intent under this key. Full images are limited to the
        // screen width on both axes and thumbnails to 60 dp.
        ArrayList mediaItems = getIntent().getParcelableArrayListExtra("key_selected_media_items");
        int maxSize = BorderWidthCalculator.getScreenWidth(getApplicationContext());
        int thumbnailMaxSize = BorderWidthCalculator.dpToPx(getApplicationContext(), 60);
        collageData = new CollageData(getApplicationContext(), mediaItems, maxSize, maxSize, thumbnailMaxSize, thumbnailMaxSize);
        List<Bitmap> srcBitmaps = collageData.getSrcBitmaps();
        // A null or empty bitmap list ends the load here. No panel is created, and the screen
        // finishes behind the loading overlay.
        if (srcBitmaps == null || srcBitmaps.isEmpty()) {
            runOnUiThread(() -> PicGridBaseAcy.this.finishWithReselectTip());
            return;
        }
        // Resources are initialised before the panels are built on the UI thread. The panels can
        // build while prepare runs here, and binding is posted only after prepare returns.
        ResInitializer.init();
        runOnUiThread(() -> PicGridBaseAcy.this.precreateFuncViews());
        collageData.prepare();
        runOnUiThread(() -> PicGridBaseAcy.this.bindCollageData());
    }

    /**
     * The confirmed panel is ignored; confirming always closes whichever panel is current.
     */
    private void onFuncViewConfirmed(BaseFuncView v) {
        hideCurrentFunc();
    }

    private void onSaveClicked() {
        PicGridBaseAcy.this.saveImage();
    }

    // Creates the func views up front, almost transparent, so they are ready before first use.
    private void precreateFuncViews() {
        // Background must be prepared before blur, so that blur can link back to it.
        showFilterFunc(false);
        filterFunc.setAlpha(0.01F);

        showStickerFunc(false);
        stickerFunc.setAlpha(0.01F);

        showGlitchFunc(false);
        glitchFunc.setAlpha(0.01F);

        showBackgroundFunc(false);
        backgroundFunc.setAlpha(0.01F);

        showBlurFunc(false);
        blurFunc.setAlpha(0.01F);
    }


    /**
     * Saving has two stages. The grid renders the collage asynchronously, then AppPaths writes the
     * bitmap as a PNG to DCIM. Success passes the saved file name to onSaveFinished. A failure at
     * either stage calls onSaveFinished with null on the UI thread, and a render failure also
     * shows an error toast.
     */
    private void saveImage() {
        showSavingDialog();
        gridView.renderCollageAsync(new PicGridView.RenderCallback() {
            @Override
            public void onRendered(final Bitmap resultBitmap) {
                AppPaths.saveBitmap(getApplicationContext(), resultBitmap, AppPaths.SaveLocation.DCIM, Bitmap.CompressFormat.PNG, new ImageSaver.SaveCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // Save progress is handed to the helper along with this callback.
                        SaveCallbackHelper.onProgress(this, progress);
                    }

                    @Override
                    public void onSuccess(String savedFileName, Uri savedUri) {
                        onSaveFinished(savedFileName);
                    }

                    @Override
                    public void onError(Exception e) {
                        runOnUiThread(() -> onSaveFailed());
                    }

                    private void onSaveFailed() {
                        onSaveFinished(null);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                // Render progress goes to the grid helper.
                PicGridHelper.applyGridListener(this, progress);
            }

            @Override
            public void onError(Throwable throwable) {
                runOnUiThread(() -> showSaveError());
            }

            private void showSaveError() {
                onSaveFinished(null);
                Toast.makeText(getApplicationContext(), prinetro.photoeditor.pic.grid.effect.libcommon.R.string.save_image_error_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The overlay shown here stays up until showCollageAfterLoad hides it, or until the screen
     * finishes when nothing loads.
     */
    private void initCollage() {
        showLoading();
        BackgroundExecutor.execute(() -> PicGridBaseAcy.this.loadCollageData());
    }

    /**
     * The confirm listener is set each time, so confirming any panel goes through hideCurrentFunc.
     * The bottom bar slides down by its own height and fades out. The grid moves up by
     * translateOffset (75 dp), and hideCurrentFunc moves it back.
     */
    private void showFuncView(BaseFuncView v) {
        v.show();
        v.setOnFuncViewListener(view -> PicGridBaseAcy.this.onFuncViewConfirmed(view));
        bottomBar.animate().translationY(bottomBar.getHeight()).alpha(0F).setDuration(300).start();
        topBar.setVisibility(View.INVISIBLE);
        gridView.animate().translationY(-translateOffset).setDuration(300).start();
        currentFunc = v;
        applyStatusBarColor(PicBaseAcy.blackColor);
    }

    /**
     * Hides the indicator and the cover view together; showLoading shows them together.
     */
    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public View getBackgroundTarget() {
        return statusBarBg;
    }

    /**
     * Called when the grid wants the single-photo edit bar. If the glitch or filter panel is open,
     * that panel is pointed at the newly selected photo instead. Otherwise the edit bar is created
     * on first use and shown if it is not already visible.
     */
    @Override
    public void onBarShown() {
        CollageImageDrawer drawer = gridView.getCurSelectedCollageImageDrawer();
        if (currentFunc != null && currentFunc == glitchFunc) {
            if (drawer != null) {
                glitchFunc.setGlitchSource(drawer.getSrcFilterIcon(), drawer.getGlitchRes(), drawer.getLeakRes());
            }
        } else if (currentFunc != null && currentFunc == filterFunc) {
            if (drawer != null) {
                filterFunc.setFilterSource(drawer.getSrcFilterIcon(), drawer.getFilterRes());
            }
        } else if (singlePhotoEditView == null || singlePhotoEditView.getVisibility() != View.VISIBLE) {
            if (singlePhotoEditView == null) {
                singlePhotoEditView = new SinglePhotoEditView(this, true);
                singlePhotoEditView.setOnSinglePhotoEditListener(new SinglePhotoEditView.EditActionListener() {
                    @Override
                    public void filter() {
                        // Hides the edit bar and opens the filter panel, which then loads the
                        // selected photo's filter.
                        if (singlePhotoEditView != null) {
                            singlePhotoEditView.hide();
                        }
                        showFilterFunc(true);
                    }

                    @Override
                    public void crop() {
                        // Cropping needs a selected photo with a source URI; without either,
                        // nothing happens.
                        CollageImageDrawer drawer = gridView.getCurSelectedCollageImageDrawer();
                        if (drawer == null) {
                            return;
                        }
                        final Uri uri = drawer.getUri();
                        if (uri == null) {
                            return;
                        }
                        // The crop view is built from the photo's URI rather than its current
                        // bitmap.
                        CropView cropView = new CropView(getApplicationContext(), uri);
                        cropView.setOnCropBarClickListener(new CropView.OnCropBarClickListener() {
                            @Override
                            public void onCancel() {
                                cropView.animateOut(PicGridBaseAcy.this);
                            }

                            @Override
                            public void onConfirm(Bitmap resultBitmap) {
                                cropView.animateOut(PicGridBaseAcy.this);
                                // The crop view closes first; a null or recycled result then
                                // leaves the photo as it was.
                                if (resultBitmap == null || resultBitmap.isRecycled()) {
                                    return;
                                }
                                drawer.setSrc(resultBitmap);
                                // An applied filter, glitch or light leak must be rendered again
                                // onto the cropped source, which is done off the UI thread behind
                                // the loading overlay. Without any effect, the cropped bitmap is
                                // shown as it is.
                                if (drawer.getFilterRes() != null || drawer.getGlitchRes() != null
                                        || drawer.getLeakRes() != null) {
                                    showLoading();
                                    BackgroundExecutor.execute(() -> this.onCropApplied(drawer));
                                } else {
                                    drawer.setBitmap(resultBitmap);
                                }
                            }

                            // Runs on a background thread. The overlay is hidden only after
                            // refreshBitmap returns.
                            private void onCropApplied(CollageImageDrawer d) {
                                d.refreshBitmap();
                                runOnUiThread(() -> PicGridBaseAcy.this.hideLoading());
                            }
                        });
                        // Added as the last child of rootLayout, which is the child onBackPressed
                        // checks for a crop view.
                        rootLayout.addView(cropView);
                        cropView.show(PicGridBaseAcy.this);
                    }

                    // These transform actions act on the selected photo through the grid and do
                    // nothing while gridView is null.
                    @Override
                    public void rotateLeft() {
                        if (gridView != null) {
                            gridView.rotateSelectedLeft();
                        }
                    }

                    @Override
                    public void rotateRight() {
                        if (gridView != null) {
                            gridView.rotateSelectedRight();
                        }
                    }

                    @Override
                    public void mirror() {
                        if (gridView != null) {
                            gridView.mirrorSelected();
                        }
                    }

                    @Override
                    public void flip() {
                        if (gridView != null) {
                            gridView.flipSelected();
                        }
                    }

                    @Override
                    public void translateLeft() {
                        if (gridView != null) {
                            gridView.nudgeSelectedLeft();
                        }
                    }

                    @Override
                    public void translateTop() {
                        if (gridView != null) {
                            gridView.nudgeSelectedUp();
                        }
                    }

                    @Override
                    public void translateRight() {
                        if (gridView != null) {
                            gridView.nudgeSelectedRight();
                        }
                    }

                    @Override
                    public void translateBottom() {
                        if (gridView != null) {
                            gridView.nudgeSelectedDown();
                        }
                    }

                    // zoomOut calls enlargeSelected and zoomIn calls shrinkSelected.
                    @Override
                    public void zoomOut() {
                        if (gridView != null) {
                            gridView.enlargeSelected();
                        }
                    }

                    @Override
                    public void zoomIn() {
                        if (gridView != null) {
                            gridView.shrinkSelected();
                        }
                    }

                    @Override
                    public void glitch() {
                        // Hides the edit bar and opens the glitch panel for the selected photo.
                        if (singlePhotoEditView != null) {
                            singlePhotoEditView.hide();
                        }
                        showGlitchFunc(true);
                    }

                    @Override
                    public void swap() {
                        if (gridView != null) {
                            gridView.setSwapMode(true);
                        }
                    }

                    @Override
                    public void close() {
                        // Closing the bar takes the same path as the grid hiding it.
                        PicGridBaseAcy.this.onBarHidden();
                    }
                });
                // Added to its container only once, when it is first created.
                singlePhotoEditContainer.addView(singlePhotoEditView);
            }
            // A panel other than glitch or filter is open, for example stickers. The edit bar
            // shows at once, that panel closes, the top bar fades back and the grid returns. The
            // bottom bar is not restored here.
            if (currentFunc != null) {
                singlePhotoEditView.show();
                currentFunc.hide();
                topBar.setVisibility(View.VISIBLE);
                topBar.animate().alpha(1F).setDuration(300).setListener(null).start();
                gridView.animate().translationY(0F).setDuration(300).start();
                currentFunc = null;
                applyStatusBarColor(PicBaseAcy.darkGrayColor);
            } else {
                // With no panel open, the bar animates in over 200 ms while the bottom bar slides
                // out and fades.
                singlePhotoEditView.showAnimated(200);
                bottomBar.animate().translationY(bottomBar.getHeight()).alpha(0F).setDuration(200).start();
            }
        }
    }

    /**
     * Called through runOnUiThread from background and async callbacks, so the views change only
     * on the UI thread.
     */
    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses onBarShown. Open glitch or filter panels lose their preview source but keep their
     * selected effect. Otherwise a visible edit bar is hidden, the bottom bar returns and the grid
     * selection is cleared.
     */
    @Override
    public void onBarHidden() {
        if (currentFunc != null && currentFunc == glitchFunc) {
            glitchFunc.setGlitchSource(null, glitchFunc.getCurSelectedGlitchRes(), glitchFunc.getCurSelectedLeakRes());
        } else if (currentFunc != null && currentFunc == filterFunc) {
            filterFunc.setFilterSource(null, filterFunc.getCurSelectedFilterRes());
        } else if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) {
            singlePhotoEditView.hideAnimated(200);
            bottomBar.setAlpha(1F);
            bottomBar.animate().translationY(0F).setDuration(200).start();
            gridView.clearSelection();
        }
    }

    /**
     * The index is ignored; the panel is picked by the clicked view's id. Ids that match no branch
     * do nothing.
     */
    @Override
    public void onItemClick(View view, int index) {
        int id = view.getId();
        if (id == R.id.btn_template) {
            showTemplateFunc();
        } else if (id == R.id.btn_adjust) {
            showAdjustFunc();
        } else if (id == R.id.btn_background) {
            showBackgroundFunc(true);
        } else if (id == R.id.btn_scale) {
            showScaleFunc();
        } else if (id == R.id.btn_filter) {
            showFilter();
        } else if (id == R.id.btn_sticker) {
            showStickerFunc(true);
        } else if (id == R.id.btn_blur) {
            showBlurFunc(true);
        } else if (id == R.id.btn_draw) {
            showDrawFunc();
        } else if (id == R.id.btn_text) {
            showTextFunc();
        } else if (id == R.id.btn_glitch) {
            showGlitchFunc(true);
        }
    }

    /**
     * Back closes one layer at a time. It closes a visible crop view that is the last child of
     * rootLayout, then the edit bar, then the open panel. Only when none of these is open does it
     * call launchNextScreen.
     */
    @Override
    public void onBackPressed() {
        if (rootLayout.getChildCount() > 0) {
            View child = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
            if (child.getVisibility() == View.VISIBLE && child instanceof CropView) {
                ((CropView) child).animateOut(PicGridBaseAcy.this);
                return;
            }
        }
        if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) {
            onBarHidden();
        } else if (currentFunc != null) {
            hideCurrentFunc();
        } else {
            launchNextScreen();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // The on-screen back button follows the same order as the system back key.
            onBackPressed();
        } else if (id == R.id.btn_save) {
            onSaveClicked();
        }
    }

    /**
     * The layout is set before initViews looks up its views. translateOffset is set before any
     * panel can open, and initCollage runs last so the loading listeners are already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_grid_ac);
        translateOffset = BorderWidthCalculator.dpToPx(this, 75);

        initViews();
        initCollage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
