/*
 * Runs a freestyle collage editor. It loads the chosen photos on a background thread, fills a
 * PicFreestyleView with them, and lets bottom-bar items open editing panels in one shared
 * container. The field currentFunc holds the single open panel: showFunc slides the bottom bar out
 * and lifts the canvas, and closeCurrentFunc undoes both. Tapping a photo opens a single-photo
 * editor with transform, crop, filter and glitch actions. While the filter or glitch panel is
 * open, a tap instead retargets that panel to the newly selected photo. Back closes, in turn, a
 * crop view, the single-photo editor, then the open panel; with none of these, it calls
 * launchNextScreen. Saving renders the canvas off the UI thread and writes a PNG to DCIM.
 */
package prinetro.photoeditor.pic.grid.effect.libfreestyle.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import freestyle.FreestyleDataLoader;
import freestyle.FreestyleDrawer;
import freestyle.FreestyleRes;

import prinetro.photoeditor.pic.grid.effect.libfreestyle.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.BottomBarView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.SinglePhotoEditView;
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
import prinetro.photoeditor.pic.grid.effect.text.ui.PATextView;

import com.wang.avi.AVLoadingIndicatorView;

import resinit.ResInitializer;

import java.util.ArrayList;
import java.util.List;

import resource.BackgroundRes;
import resource.BorderResult;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import resource.ScaleRes;
import resource.StickerItem;

import textinit.TextInitializer;

import util.AppPaths;
import util.BackgroundExecutor;
import util.BorderWidthCalculator;

/**
 * Handles the top buttons, the bottom bar and photo selection on the canvas. Every one of these
 * routes through the panel state kept in currentFunc.
 */
public abstract class PicAcyFreestyleBase extends PicBaseEditAcy implements View.OnClickListener , BottomBarView.OnBottomItemClickListener , PicFreestyleView.OnFreestyleSelectListener {
    private ViewGroup rootView ;
    private PicFreestyleView freestyleView ;
    private PicFreestyleBottomBar bottomBar ;
    private ViewGroup bottomFuncContainer ;
    private ViewGroup singlePhotoEditContainer ;
    private SinglePhotoEditView singlePhotoEditView;
    private BlurFuncView blurFunc ;
    private BgFuncView bgFunc ;
    /**
     * The panel now on screen, or null while the bottom bar is showing. Back handling and the
     * selection callbacks branch on which panel this is.
     */
    private BaseFuncView currentFunc ;
    private StickerFuncView stickerFunc;

    /**
     * Assigned on the background thread in loadSelectedPhotos. Everything that reads it on the UI
     * thread is posted only after that assignment.
     */
    private FreestyleDataLoader photoSelection ;
    private PATextView textView;

    private RatioFuncView ratioFunc ;
    private BorderFuncView borderFunc ;
    private GraffitiFunc graffitiFunc ;
    private GlitchFunc glitchFunc ;
    private FilterFuncView filterFunc ;

    private View topBar;
    private View statusBgView;

    private View loadingView;

    private AVLoadingIndicatorView loadingIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadAsync, because loadAsync calls showLoading, which needs
        // loadingView and loadingIndicator already found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_freestyle_ac);
        initViews();
        loadAsync();
    }

    private void initViews() {
        rootView = findViewById(R.id.root) ;
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        statusBgView = findViewById(R.id.view_status_bg);
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);
        bottomFuncContainer = findViewById(R.id.bottom_func_view_container);
        singlePhotoEditContainer = findViewById(R.id.single_photo_edit_view_container);

        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);

        freestyleView = findViewById(R.id.freestyle_view);
        freestyleView.setOnFreestyleSelectListener(this);
        // Each callback goes through runOnUiThread, so the overlay is toggled on the UI thread
        // whichever thread reports the task.
        freestyleView.setOnAsyncTaskListener(new PicFreestyleView.OnAsyncTaskListener() {
            @Override
            public void onAsyncTaskFinished(PicFreestyleView view) {
                runOnUiThread(PicAcyFreestyleBase.this::hideLoading);
            }

            @Override
            public void onAsyncTaskStarted(PicFreestyleView view) {
                runOnUiThread(PicAcyFreestyleBase.this::showLoading);
            }
        });

        initTextView();
    }

    /**
     * The text view is tied to the canvas's sticker view, so freestyleView must already be
     * assigned; that is why initViews calls this last.
     */
    private void initTextView() {
        TextInitializer.init(this);
        textView = findViewById(R.id.instaTextView3);
        textView.setStickerView(freestyleView.getStickerView());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            onSaveClicked();
        }
    }

    /**
     * Back unwinds the most recent layer first: crop view, then single-photo editor, then open
     * panel. Only when none is open does it call launchNextScreen.
     */
    @Override
    public void onBackPressed() {
        // The crop action adds each CropView to rootView as its last child. A visible CropView on
        // top therefore means a crop is in progress, and it is animated out instead.
        if (rootView.getChildCount() > 0) {
            View lastChild = rootView.getChildAt(rootView.getChildCount() - 1);
            if (lastChild.getVisibility() == View.VISIBLE) {
                if (lastChild instanceof CropView) {
                    ((CropView)lastChild).animateOut(this);
                    return;
                }
            }
        }

        boolean handled = singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE ;
        if (handled) {
            closeSinglePhotoEdit();
            return;
        }
        if (currentFunc != null) {
            closeCurrentFunc();
            return;
        }
        launchNextScreen() ;
    }





    /**
     * Routing uses the view id; index is ignored. Background, filter, sticker, blur and glitch
     * pass true so the panel is both built (if needed) and shown. Ratio, border and drawing always
     * show.
     */
    @Override
    public void onItemClick(View view, int index) {
        int id = view.getId();
        if (id == R.id.btn_background) {
            showBgFunc(true);
        } else if (id == R.id.btn_ratio) {
            showRatioFunc();
        } else if (id == R.id.btn_border) {
            showBorderFunc();
        } else if (id == R.id.btn_filter) {
            showFilterFunc(true);
        } else if (id == R.id.btn_sticker) {
            showStickerFunc(true);
        } else if (id == R.id.btn_blur) {
            showBlurFunc(true);
        } else if (id == R.id.btn_draw) {
            showGraffitiFunc();
        } else if ( id == R.id.btn_text){
            showTextFunc();
        }else if (id == R.id.btn_glitch) {
            showGlitchFunc(true);
        }
    }

    /**
     * Text uses no panel. Any open panel is closed first, then a new text item is added.
     */
    private void showTextFunc() {
        if (textView != null) {
            if (currentFunc != null) {
                closeCurrentFunc();
            }
            textView.addNewText();
        }
    }

    /**
     * Undoes showFunc. Bottom-bar alpha is reset at once because showFunc faded it to 0. The bar
     * and canvas slide back over 300 ms, the top bar reappears and the status bar returns to dark
     * gray.
     */
    private void closeCurrentFunc() {
        if (this.currentFunc == null) {
            return;
        }
        currentFunc.hide();
        bottomBar.setAlpha(1F);
        bottomBar.animate().translationY(0).setDuration(300).start();
        topBar.setVisibility(View.VISIBLE);
        freestyleView.animate().translationY(0).setDuration(300).start();
        // Clears the photo selection and allows deselecting again before redrawing. This matters
        // because opening the filter or glitch panel called keepSelectedFreestyle.
        freestyleView.cancelSelectedFreestyle();
        freestyleView.setCanCancelAlreadySelectedFreestyle(true);
        freestyleView.refresh();
        currentFunc = null;
        resetFuncState();
        applyStatusBarColor(darkGrayColor);
    }

    private void resetFuncState() {
    }



    private void closeSinglePhotoEdit() {
        // Does nothing unless the editor is visible. The 200 ms matches the show animation in
        // showSinglePhotoEdit.
        if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) {
            singlePhotoEditView.hideAnimated(200);
            bottomBar.setAlpha(1F);
            bottomBar.animate().translationY(0).setDuration(200).start();
            // Clearing the selection here stops the canvas from still marking the photo the editor
            // was working on.
            freestyleView.cancelSelectedFreestyle();
        }
    }

    /**
     * These five panels exist only after precreateFuncViews has run. Ratio, border and graffiti
     * are created later on demand, so they are not listed here.
     */
    private void hideFuncViews() {
        filterFunc.setVisibility(View.INVISIBLE);
        stickerFunc.setVisibility(View.INVISIBLE);
        glitchFunc.setVisibility(View.INVISIBLE);
        bgFunc.setVisibility(View.INVISIBLE);
        blurFunc.setVisibility(View.INVISIBLE);
    }

    /**
     * Closing any panel goes through closeCurrentFunc; which panel closed does not matter.
     */
    private void onFuncViewClosed(BaseFuncView funcView) {
        closeCurrentFunc();
    }

    private void onSaveClicked() {
        saveImage();
    }

    private void loadAsync() {
        // The overlay stays up until onInitialLoaded, or until the activity finishes when no
        // photos load.
        showLoading();
        BackgroundExecutor.execute(this::loadSelectedPhotos);
    }

    /**
     * Runs on the background executor. If the intent yields no bitmaps (null or empty), it posts a
     * toast and finishes. Otherwise it initialises resources, posts panel precreation, loads the
     * layout list, then posts loadFreestyleView. Both posts come from this one thread, so
     * precreateFuncViews runs first. The layout list is also filled before loadFreestyleView reads
     * it.
     */
    private void loadSelectedPhotos() {
        ArrayList selectedMediaItems = getIntent().getParcelableArrayListExtra("key_selected_media_items");
        photoSelection = new FreestyleDataLoader(getApplicationContext(), selectedMediaItems) ;
        List<Bitmap> sourceBitmaps = photoSelection.getBitmaps();
        boolean missing = sourceBitmaps == null || sourceBitmaps.isEmpty() ;
        if (!missing) {
            ResInitializer.init() ;
                runOnUiThread(this::precreateFuncViews);
                photoSelection.loadFreestyleResList();

            runOnUiThread(this::loadFreestyleView);
        } else {
            runOnUiThread(this::showPhotoMissingAndFinish);
        }
    }

    /**
     * Builds five panels into the container without showing them, at 0.01 alpha; onInitialLoaded
     * later hides them. Order matters for the cross links. Background is built first, while
     * blurFunc is still null, so bgFunc gets a null blur link. Blur then links back to the
     * finished bgFunc. The background panel gets its real blur link only when showBgFunc runs
     * again.
     */
    private void precreateFuncViews() {
        showFilterFunc(false);
        filterFunc.setAlpha(0.01f) ;
        showStickerFunc(false);
        stickerFunc.setAlpha(0.01f) ;
        showGlitchFunc(false);
        glitchFunc.setAlpha(0.01f) ;

        showBgFunc(false);
        bgFunc.setAlpha(0.01f) ;
        showBlurFunc(false);
        blurFunc.setAlpha(0.01f) ;

    }

    /**
     * Reached when the intent gives no usable bitmaps.
     */
    private void showPhotoMissingAndFinish() {
        Toast.makeText(this, prinetro.photoeditor.pic.grid.effect.libcommon.R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Hands the decoded bitmaps and their media items to the canvas and applies the first layout,
     * if any; with an empty list no layout is set here. onInitialLoaded is posted so it runs on a
     * later main-thread message, after these calls return.
     */
    private void loadFreestyleView() {
        this.freestyleView.setPhotos(this.photoSelection.getBitmaps(), this.photoSelection.getMediaItems());
        List<FreestyleRes> layouts = photoSelection.getFreestyleResList();
        if (layouts.size() > 0) {
            freestyleView.setFreestyleRes(layouts.get(0)) ;
        }
        new Handler().post(this::onInitialLoaded);
    }

    private void onInitialLoaded() {
        // Every panel hidden here already exists, because precreateFuncViews was posted earlier
        // from the loading thread.
        hideFuncViews();
        freestyleView.animate().alpha(1F).setDuration(300).start();
        hideLoading();
    }

    /**
     * Same lazy pattern as the other panel methods: create once, add to the shared container, and
     * show only when asked.
     */
    private void showStickerFunc(boolean show) {
        if (stickerFunc == null) {
            stickerFunc = new StickerFuncView(this);
            stickerFunc.setOnStickerListener(this::applySticker);
            bottomFuncContainer.addView(stickerFunc);
        }
        if (show) {
            showFunc(stickerFunc);
        }
    }

    private void applySticker(StickerItem sticker) {
        freestyleView.addSticker(sticker.createSticker(getApplicationContext()));
    }

    /**
     * Built from the loaded bitmaps, so it needs photoSelection already set, which
     * loadSelectedPhotos guarantees before posting precreation. An applied blur and an applied
     * background both call setBgRes, so the later of the two replaces the earlier.
     */
    private void showBlurFunc(boolean show) {
        if (blurFunc == null) {
            blurFunc = new BlurFuncView(this, photoSelection.getBitmaps() , BgFuncView.BgType.FreestyleBgType) ;
            blurFunc.setOnFuncBlurViewListener(new BlurFuncView.OnFuncBlurViewListener() {
                @Override
                public void onBlurPrepared() {
                    runOnUiThread(PicAcyFreestyleBase.this::hideLoading);
                }

                @Override
                public void onBlurApplied(BackgroundRes bgRes) {
                    freestyleView.setBgRes(bgRes);
                }

                @Override
                public void onBlurProcessing() {
                    runOnUiThread(PicAcyFreestyleBase.this::showLoading);
                }
            });
            bottomFuncContainer.addView(blurFunc);
        }
        // Called on every show, not just at creation, so the blur panel's link picks up the
        // current bgFunc.
        blurFunc.setBottomBgView(bgFunc);
        if (show) {
            showFunc(blurFunc);
        }
    }

    private void showGlitchFunc(boolean show) {
        if (glitchFunc == null) {
            glitchFunc = new GlitchFunc(this,null) ;
            glitchFunc.setOnGlitchListener(new GlitchFunc.OnGlitchListener() {
                @Override
                public void onGlitchTouch(MotionEvent event) {
                    // Touches in the glitch panel go to the canvas's compare handling.
                    freestyleView.onCompareTouch(event);
                }

                @Override
                public void onGlitchSelected(FilterOption filterRes) {
                    freestyleView.setGlitchRes(filterRes);
                }

                // Releasing the strength slider reapplies the option; the percent value is not
                // used here.
                @Override
                public void onGlitchProgressEnd(FilterOption filterRes, int percent) {
                    freestyleView.setGlitchRes(filterRes);
                }

                @Override
                public void onLeakProgressEnd(LeakRes leakRes, int percent) {
                    freestyleView.setLeakRes(leakRes);
                }

                @Override
                public void onLeakSelected(LeakRes leakRes) {
                    freestyleView.setLeakRes(leakRes);
                }
            });
            bottomFuncContainer.addView(glitchFunc);
        }

        // Opening keeps the current photo selected. The panel shows the selected photo's source
        // bitmap with its glitch and light-leak settings. With no photo selected, it gets a null
        // source plus the panel's own current choices.
        if(show){
            freestyleView.keepSelectedFreestyle();
            showFunc(glitchFunc);
            FreestyleDrawer drawer = freestyleView.getCurSelectedFreestyleDrawer();
            if (drawer != null) {
                glitchFunc.setGlitchSourceAnimated(drawer.getSrcBitmap(), drawer.getGlitchRes(), drawer.getLeakRes());
            } else {
                glitchFunc.setGlitchSourceAnimated(null, glitchFunc.getCurSelectedGlitchRes(), glitchFunc.getCurSelectedLeakRes());
            }
        }

    }

    private void showFilterFunc(boolean show) {
        if (filterFunc == null) {
            filterFunc = new FilterFuncView(this,null) ;
            filterFunc.setOnFilterListener(new FilterFuncView.OnFilterListener() {
                @Override
                public void onFilterTouch(MotionEvent event) {
                    freestyleView.onCompareTouch(event);
                }

                @Override
                public void onFilterProgressEnd(FilterRes filterRes, int progress) {
                    freestyleView.setFilterRes(filterRes);
                }

                @Override
                public void onFilterSelected(FilterRes filterRes) {
                    freestyleView.setFilterRes(filterRes);
                }



            });
            bottomFuncContainer.addView(filterFunc);
        }

        // Works like the glitch branch: the selected photo's source and filter, or a null source
        // with the panel's current filter.
        if(show){
            freestyleView.keepSelectedFreestyle();
            showFunc(filterFunc);
            FreestyleDrawer drawer = freestyleView.getCurSelectedFreestyleDrawer();
            if (drawer  !=null){
                filterFunc.setFilterSourceAnimated(drawer.getSrcBitmap(), drawer.getFilterRes()) ;


            }else{
                filterFunc.setFilterSourceAnimated(null, filterFunc.getCurSelectedFilterRes());
            }

        }
    }

    /**
     * Created on first tap; color and width changes go straight to the canvas.
     */
    private void showBorderFunc() {
        if (borderFunc == null) {
            borderFunc = new BorderFuncView(this);
            borderFunc.setOnFreeStyleFuncBorderViewListener(new BorderFuncView.OnFreeStyleFuncBorderViewListener(){

                @Override
                public void onBorderColor(BorderResult borderRes) {
                    freestyleView.setBorderColor(borderRes.getColor());
                }

                @Override
                public void onBorderWidth(int borderWidth) {
                    freestyleView.setBorderWidth(borderWidth);
                }
            }) ;
            bottomFuncContainer.addView(borderFunc);
        }
        showFunc(borderFunc);
    }

    private void showGraffitiFunc() {
        if (graffitiFunc == null) {
            // The drawing panel works on the canvas's own graffiti view, so strokes land on the
            // canvas.
            graffitiFunc = new GraffitiFunc(this);
            graffitiFunc.setGraffitiView(freestyleView.getGraffitiView());
            bottomFuncContainer.addView(graffitiFunc);
        }
        showFunc(graffitiFunc);
    }

    private void showRatioFunc() {
        if (ratioFunc == null) {
            ratioFunc = new RatioFuncView(this);
            ratioFunc.setOnScaleListener(this::applyRatio);
            bottomFuncContainer.addView(ratioFunc);
        }

        showFunc(ratioFunc);
    }

    private void applyRatio(ScaleRes ratioBean) {
        freestyleView.setRatio(ratioBean.getRatio());
    }

    /**
     * The saving dialog appears before the background write. SaveCallback later posts the result
     * path (null on error) to onSaveFinished on the UI thread.
     */
    private void saveImage() {
        showSavingDialog();
        BackgroundExecutor.execute(this::saveBitmap);
    }

    /**
     * Runs on the background executor; renders the canvas to one bitmap and saves it as PNG under
     * DCIM.
     */
    private void saveBitmap() {
        Bitmap currentBitmap = freestyleView.getResultBitmap();
        AppPaths.saveBitmap(getApplicationContext(),currentBitmap
                , AppPaths.SaveLocation.DCIM,
                  Bitmap.CompressFormat.PNG,
                  new SaveCallback(this));
    }




    /**
     * Any panel opens this way. It shows the panel and routes its close event to closeCurrentFunc.
     * The bottom bar slides down by its own height and fades out over 300 ms, the top bar is
     * hidden and the canvas moves up 75 dp. currentFunc is recorded and the status bar turns
     * black.
     */
    private void showFunc(final BaseFuncView funcView) {
            funcView.show();
            funcView.setOnFuncViewListener(this::onFuncViewClosed);
            bottomBar.animate()
                    .translationY(bottomBar.getHeight())
                    .alpha(0F)
                    .setDuration(300) .start();
            topBar.setVisibility(View.INVISIBLE);
            freestyleView.animate().translationY(-BorderWidthCalculator.dpToPx(this, 75F)).setDuration(300).start();
            currentFunc = funcView;
            applyStatusBarColor(blackColor);
    }

    private void showBgFunc(boolean show) {
        if (bgFunc == null) {
            bgFunc = new BgFuncView(this, BgFuncView.BgType.FreestyleBgType);
            bgFunc.setOnBgListener(this::applyBgRes);
            bottomFuncContainer.addView(bgFunc);
        }
        // Re-linked on every call. During precreation blurFunc is still null at this point.
        bgFunc.setBottomBlurView(blurFunc);
        if (show) {
            showFunc(bgFunc);
        }
    }

    private void applyBgRes(BackgroundRes selectedBgRes) {
        freestyleView.setBgRes(selectedBgRes);
    }

    /**
     * Does nothing while the editor is visible. It is built once and placed in its own container,
     * and each action maps to a canvas operation on the selected photo.
     */
    private void showSinglePhotoEdit() {
        if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) return;
        if (singlePhotoEditView == null) {
            singlePhotoEditView = new SinglePhotoEditView(this, false);
            singlePhotoEditView.setOnSinglePhotoEditListener(new SinglePhotoEditView.EditActionListener(){

                @Override
                public void mirror() {
                    freestyleView.flipHorizontal();
                }

                @Override
                public void zoomIn() {
                    freestyleView.zoomIn();
                }

                @Override
                public void zoomOut() {
                    freestyleView.zoomOut();
                }

                @Override
                public void flip() {
                    freestyleView.flipVertical();
                }

                @Override
                public void rotateRight() {
                    // The two rotate actions turn the photo by 90 degrees, right with +90 and left
                    // with -90.
                    freestyleView.rotate(90F) ;
                }

                @Override
                public void close() {
                    closeSinglePhotoEdit();
                }

                // The editor is hidden at once so the glitch panel opens in its place for the same
                // selected photo.
                @Override
                public void glitch() {
                    singlePhotoEditView.hideImmediately();
                    showGlitchFunc(true);
                }

                @Override
                public void translateLeft() {
                    freestyleView.moveLeft();
                }

                @Override
                public void rotateLeft() {
                    freestyleView.rotate(-90F) ;
                }

                @Override
                public void translateRight() {
                    freestyleView.moveRight();
                }

                @Override
                public void translateTop() {
                    freestyleView.moveUp();
                }

                @Override
                public void crop() {
                    // Assumes a photo is selected, since the editor is open. The drawer's photo
                    // index picks the source URI; if the index is outside the URI list, or there
                    // is no list, nothing happens.
                    int photoPos = freestyleView.getCurSelectedFreestyleDrawer().getPhotoIndex();
                    List<Uri> photoUris = photoSelection.getUris();
                    Uri photoUri = null;
                    if (photoUris != null && photoPos >= 0 && photoPos < photoUris.size()) {
                        photoUri = photoUris.get(photoPos);
                    }
                    if (photoUri == null) return ;

                    CropView cropView = new CropView(getApplicationContext(), photoUri);
                    cropView.setOnCropBarClickListener(new CropView.OnCropBarClickListener() {
                        // Runs on the background executor, then clears the loading overlay on the
                        // UI thread.
                        private void reapplyEffects(FreestyleDrawer drawer) {
                            drawer.applyEffects();
                            runOnUiThread(PicAcyFreestyleBase.this::hideLoading);
                        }
                        @Override
                        public void onCancel() {
                            cropView.animateOut(PicAcyFreestyleBase.this);
                        }

                        @Override
                        public void onConfirm(Bitmap bitmap) {
                            cropView.animateOut(PicAcyFreestyleBase.this);
                            // The crop view animates out whether or not a bitmap came back; a null
                            // or recycled result leaves the photo unchanged.
                            if (bitmap == null || bitmap.isRecycled()) return ;
                            FreestyleDrawer drawer = freestyleView.getCurSelectedFreestyleDrawer();
                            if (drawer != null) {
                                drawer.setSrcBitmap(bitmap);
                                // With no filter, glitch or light leak, the cropped bitmap is shown as is.
                                // Otherwise the effects are re-run on the new source in the
                                // background, under the loading overlay.
                                boolean noNeedCrop = drawer.getFilterRes() == null
                                        && drawer.getGlitchRes() == null
                                        && drawer.getLeakRes() == null;
                                if (noNeedCrop) {
                                    drawer.setShowBitmap(bitmap);
                                } else {
                                    showLoading();
                                    BackgroundExecutor.execute(() -> reapplyEffects(drawer));
                                }
                            }
                        }
                    });
                    // Added as rootView's last child, which is what onBackPressed checks for.
                    rootView.addView(cropView);
                    cropView.show(PicAcyFreestyleBase.this);
                }

                @Override
                public void filter() {
                    singlePhotoEditView.hideImmediately();
                    showFilterFunc(true);
                }

                @Override
                public void translateBottom() {
                    freestyleView.moveDown();
                }

                @Override
                public void swap() {
                }
            });

            singlePhotoEditContainer.addView(singlePhotoEditView);
        }

        // With a panel open (any panel except filter or glitch, which block this path), the editor
        // appears at once and replaces the panel. The top bar and canvas position are restored.
        // The bottom bar stays hidden behind the editor. With no panel open, the editor animates
        // in over 200 ms while the bottom bar slides out.
        if (currentFunc != null) {
            singlePhotoEditView.showImmediately();
            currentFunc.hide();
            topBar.setVisibility(View.VISIBLE);

            topBar.animate().alpha(1F).setDuration(300).setListener(null).start();
            freestyleView.animate().translationY(0).setDuration(300).start();
            currentFunc = null;
            applyStatusBarColor(darkGrayColor);
        } else {
            singlePhotoEditView.showAnimated(200);
            bottomBar.animate()
                    .translationY(bottomBar.getHeight())
                    .alpha(0F)
                    .setDuration(200)
                    .start();
        }
    }

    /**
     * Shows both the indicator and the overlay view. Callers off the UI thread wrap it in
     * runOnUiThread.
     */
    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public View getBackgroundTarget() {
        return statusBgView;
    }

    /**
     * With the glitch or filter panel open, a photo tap does not open the single-photo editor;
     * those panels follow the selection through the changed and unselected callbacks.
     */
    @Override
    public void onFreestyleSelected(FreestyleDrawer drawer) {
        if (this.currentFunc != null) {
            if (this.currentFunc == this.glitchFunc
                    || this.currentFunc == this.filterFunc) {
                return;
            }
        }
        this.resetFuncState();
        this.showSinglePhotoEdit();
    }

    /**
     * With the glitch or filter panel open, deselecting clears the panel's source to null but
     * keeps its chosen effects. Otherwise the single-photo editor is closed.
     */
    @Override
    public void onFreestyleUnselected() {
        if (this.currentFunc != null) {
            if (this.currentFunc == this.glitchFunc) {
                this.glitchFunc.setGlitchSource(
                        null,
                        this.glitchFunc.getCurSelectedGlitchRes(),
                        this.glitchFunc.getCurSelectedLeakRes()
                );
                this.resetFuncState();
                return;
            }
        }
        if (this.currentFunc != null) {
            if (this.currentFunc == this.filterFunc) {
                this.filterFunc.setFilterSource(null,
                        this.filterFunc.getCurSelectedFilterRes());
                this.resetFuncState();
                return;
            }
        }
        this.closeSinglePhotoEdit();

    }

    /**
     * Retargets an open glitch or filter panel to the newly selected photo's source bitmap and
     * effects. A null selection leaves the panel as it is, and any other panel ignores the change.
     */
    @Override
    public void onSelectedFreestyleChanged(FreestyleDrawer drawer) {
        FreestyleDrawer selectedDrawer = this.freestyleView.getCurSelectedFreestyleDrawer();
        if (this.currentFunc != null) {
            if (this.currentFunc == this.glitchFunc) {
                if (selectedDrawer != null) {
                    this.glitchFunc.setGlitchSource(
                            selectedDrawer.getSrcBitmap(),
                            selectedDrawer.getGlitchRes(),
                            selectedDrawer.getLeakRes()
                    );
                }
                this.resetFuncState();
                return;
            }
        }

        if (this.currentFunc != null) {
            if (this.currentFunc == this.filterFunc) {
                if (selectedDrawer != null) {
                    this.filterFunc.setFilterSource(
                            selectedDrawer.getSrcBitmap(),
                            selectedDrawer.getFilterRes());
                }
                this.resetFuncState();
            }
        }
    }
}
