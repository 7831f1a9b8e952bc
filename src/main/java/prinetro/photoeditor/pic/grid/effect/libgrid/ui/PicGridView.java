/*
 * Stacks five layers over one centered rectangle whose width-to-height ratio is `scale`: the
 * collage image view, the touch mask, the frame, the stickers and the graffiti. The source lists
 * must be set before setCollageRes, which builds one CollageImageDrawer per template area on its
 * first call and later only rebinds areas by index. Filter, glitch, leak and rotation edits go to
 * the selected cell, or to every cell when none is selected; they run on BackgroundExecutor
 * between OnAsyncTaskListener started and finished calls. renderCollageAsync composites every
 * layer into one bitmap, scaled from the template size to an output size. onLayout computes the
 * first rectangle, and applyScale recomputes it, optionally animated.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sticker.Sticker;
import sticker.StickerData;
import stickerview.StickerView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;
import collage.CollageArea;
import collage.CollageTemplate;
import resource.BackgroundRes;
import resource.EffectRes;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import util.BackgroundExecutor;
import util.BitmapEffectUtils;
import util.BorderWidthCalculator;
import util.DeviceUtils;
import util.RectAnimator;
import graffiti.GraffitiView;
import frame.FrameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicGridView extends FrameLayout {


    /**
     * Receives the drawers list and holds the background color and image that renderCollage paints
     * first.
     */
    private CollageImageView collageImageView;
    /**
     * Source of the current selection for every per-cell operation; once it is null, those
     * operations return early and effects fall through to all cells.
     */
    private CollageLayout collageTouchMaskView;
    private StickerView stickerView;
    private FrameView frameView;
    private GraffitiView graffitiView;


    /**
     * Areas map one-to-one by index to collageDrawers; its size is set to the on-screen rectangle
     * in pixels, which renderCollage divides the output size by.
     */
    private CollageTemplate collageRes;

    /**
     * Raw lists read in parallel by area index, so when drawers are first built each must have at
     * least as many entries as the template has areas.
     */
    private List srcBitmaps;

    private List srcUris;

    private List srcFilterIcons;

    /**
     * Built once, on the first setCollageRes or updateCollageLayout; later template changes reuse
     * these drawers in the same order.
     */
    private List collageDrawers;

    /**
     * Null until the first onLayout or applyScale.
     */
    private Rect collageRect;

  
    /**
     * Holds the processed bitmaps that are swapped out during a press, in drawer order, so the
     * release can put them back.
     */
    private List bitmapBackup = new ArrayList();

    /**
     * A value at or below zero passed to applyScale is replaced by the view's own width-to-height
     * ratio.
     */
    private float scale = 1;

    /**
     * Makes onLayout compute the initial rectangle only once; later size changes go through
     * applyScale.
     */
    private boolean laidOut;

    private OnAsyncTaskListener asyncTaskListener;

    public PicGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.initViews();
    }

   
    /**
     * Positions a child at rect through its top and left margins and sizes it to the rect.
     */
    private void fitViewToRect(View view, Rect rect) {
        this.setLayoutParamsBounds(view, rect.width(), rect.height(), rect.left, rect.top);
    }

    // While pressed, every cell shows its unprocessed source; on release the processed bitmaps come back.
    private void handleMultiTouch(MotionEvent event) {
        // Every action but ACTION_DOWN and ACTION_UP is ignored. The restore
        // reads bitmapBackup by the same index the press stored it under.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Cleared first so that index i of the backup matches drawer i.
            this.bitmapBackup.clear();

            for(int index = 0; index < this.collageDrawers.size(); ++index) {
                CollageImageDrawer drawer = (CollageImageDrawer)this.collageDrawers.get(index);
                this.bitmapBackup.add(drawer.getBitmap());
                drawer.setBitmap(drawer.getSrc());
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            for(int index = 0; index < this.collageDrawers.size(); ++index) {
                CollageImageDrawer drawer = (CollageImageDrawer)this.collageDrawers.get(index);
                drawer.setBitmap((Bitmap)this.bitmapBackup.get(index));
            }
        }
    }

    /**
     * The same press-to-compare for the selected cell only, with one backup at index 0; the
     * selection is looked up on each event, so the release restores into whichever cell is
     * selected at that moment.
     */
    private void handleSingleTouch(MotionEvent event) {
        CollageImageDrawer drawer = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(drawer == null){
            return;
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            this.bitmapBackup.clear();
            this.bitmapBackup.add(drawer.getBitmap());
            drawer.setBitmap(drawer.getSrc());
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            drawer.setBitmap((Bitmap)this.bitmapBackup.get(0));
        }
    }

  
    /**
     * If both flags are true, only the left turn runs. The work runs through
     * BackgroundExecutor, and onAsyncTaskFinished is called from inside that task.
     */
    private void rotateSelected(final boolean left, final boolean right) {
        if(this.collageTouchMaskView == null){
            return;
        }

        final CollageImageDrawer drawer = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(drawer == null){
            return;
        }

        if(drawer.getSrc() == null){
            return;
        }

        // Started is reported only after every early return has passed, so each started is paired
        // with the finished call in rotateDrawerSrc.
        if(this.asyncTaskListener != null) {
            this.asyncTaskListener.onAsyncTaskStarted(this);
        }

        // The drawer is captured before the task is queued, so the turn lands on this cell even if
        // the selection changes before it runs.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                PicGridView.this.rotateDrawerSrc(drawer, left, right);
            }
        });
    }

    /**
     * Returns the largest rectangle with aspect `scale` centered in the view. The branch tests the
     * ratio argument, while the sizes use the scale field; both callers pass this.scale.
     */
    private Rect computeCollageRect(float ratio) {
        Rect rect = new Rect();
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        float size;
        float rectHeight;
        float rectWidth;
        // A ratio wider than the view fills the width, otherwise the height. Example: on a
        // 1080x1920 view with scale 1, 1 > 0.5625, so the rect is 1080x1080 with top = (1920 -
        // 1080) / 2 = 420.
        if(ratio > 1.0F * (float)viewWidth / (float)viewHeight) {
            size = (float)viewWidth;
            rectHeight = Math.round(size / this.scale);
            rectWidth = size;
        } else {
            size = (float)viewHeight;
            rectWidth = Math.round(size * this.scale);
            rectHeight = size;
        }

        int left = Math.round(((float)viewWidth - rectWidth) * 0.5F);
        int top = Math.round(((float)viewHeight - rectHeight) * 0.5F);
        rect.left = left;
        rect.top = top;
        rect.right = left + (int)rectWidth;
        rect.bottom = top + (int)rectHeight;
        return rect;
    }

    /**
     * Started is reported on the caller's thread; finished comes from setResForAllDrawers on the
     * background thread after every cell has refreshed.
     */
    private void changeResForAll(final EffectRes effectRes, final PicGridView.ResType resType) {
        if(this.asyncTaskListener != null){
            this.asyncTaskListener.onAsyncTaskStarted(this);
        }

        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                PicGridView.this.setResForAllDrawers(resType, effectRes);
            }
        });
    }

    /**
     * With no selection it returns before reporting started, so no finished call follows either.
     */
    private void changeResForSelected(final EffectRes effectRes, final PicGridView.ResType resType) {
        final CollageImageDrawer drawer = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(drawer == null){
            return;
        }

        if(this.asyncTaskListener != null) {
            this.asyncTaskListener.onAsyncTaskStarted(this);
        }

        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                PicGridView.this.setResForDrawer(resType, drawer, effectRes);
            }
        });
    }

    /**
     * Paints bottom to top: background color, background image, each cell, frame, stickers,
     * graffiti. Any Throwable, including an OutOfMemoryError from createBitmap, goes to onError.
     * When reached through renderCollageAsync, every callback arrives on the background thread.
     */
    private void renderCollage(int width, int height, PicGridView.RenderCallback callback) {
        try {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // setFlags replaces the whole flag set.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Adds ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG to every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawColor(this.collageImageView.getBackgroundColor());
            Bitmap background = this.collageImageView.getBackgroundImage();
            if(background != null && !background.isRecycled()) {
                // Scale the background to cover the whole output and center it.
                float bgScaleX = (float)width / background.getWidth();
                float bgScaleY = (float)height / background.getHeight();
                // The larger factor covers the output, with the overflow cropped evenly on both
                // sides. Example: a 1000x500 image into 1080x1080 gives 1.08 against 2.16, so 2.16
                // is used; the image becomes 2160 wide and dx = (1080 - 2160) / 2 = -540.
                float bgScale = bgScaleX > bgScaleY ? bgScaleX : bgScaleY;
                float dx = Math.round(((float)width - (float)background.getWidth() * bgScale) * 0.5F);
                float dy = Math.round(((float)height - (float)background.getHeight() * bgScale) * 0.5F);
                Matrix bgMatrix = new Matrix();
                bgMatrix.setScale(bgScale, bgScale);
                bgMatrix.postTranslate(dx, dy);
                canvas.drawBitmap(background, bgMatrix, paint);
            }

            int count = this.collageDrawers.size();
            // The template is sized to the on-screen rectangle, so these map screen pixels to
            // output pixels; a 720 px wide rect rendered at 1080 gives scaleX 1.5.
            float scaleX = (float)width / this.collageRes.getWidth();
            float scaleY = (float)height / this.collageRes.getHeight();

            RectF areaRect;
            for(int index = 0; index < this.collageDrawers.size(); ++index) {
                CollageImageDrawer drawer = (CollageImageDrawer)this.collageDrawers.get(index);
                CollageArea collageInfo = drawer.getCollageInfo();
                areaRect = new RectF(collageInfo.getRect());
                RectF targetRect = new RectF();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                matrix.mapRect(targetRect, areaRect);
                // Each cell renders at its exact target pixel size; the null source rect draws the
                // whole returned bitmap into targetRect.
                canvas.drawBitmap(drawer.renderBitmap((int)targetRect.width(), (int)targetRect.height()), null, targetRect, paint);
                // Progress uses the index before the cell counts as done; with 3 cells the reports
                // are 0, 33 and 66, and no 100 is sent from this loop.
                callback.onProgress((int)((float)index / count * 100.0F));
            }

            Bitmap frameBitmap = this.frameView.createFrameBitmap(width, height);
            if(frameBitmap != null) {
                // The frame is created at output size, so it is drawn at the origin with no paint.
                canvas.drawBitmap(frameBitmap, 0.0F, 0.0F, null);
            }

            Iterator iterator = this.stickerView.getStickers().iterator();

            while(iterator.hasNext()) {
                Sticker sticker = (Sticker)iterator.next();
                StickerData stickerData = sticker.getStickerData();
                Matrix stickerMatrix = new Matrix();
                // The transform is copied into a new Matrix so the postScale leaves the live
                // sticker's on-screen placement unchanged.
                stickerMatrix.set(stickerData.getTransform().getMatrix());
                stickerMatrix.postScale(scaleX, scaleY);
                canvas.drawBitmap(stickerData.getBitmap(), stickerMatrix, paint);
            }

            Bitmap graffitiBitmap = this.graffitiView.createGraffitiBitmap(width, height);
            if(graffitiBitmap != null) {
                canvas.drawBitmap(graffitiBitmap, 0.0F, 0.0F, null);
            }

            if(callback != null) {
                callback.onRendered(result);
            }
        } catch (Throwable error) {
            callback.onError(error);
        }

    }

    /**
     * The layers are created here but added to the hierarchy only by setCollageRes or
     * updateCollageLayout. When a sticker border is about to show, the cell selection is dropped,
     * so a sticker and a cell are never selected together through this path.
     */
    private void initViews() {
        this.collageImageView = new CollageImageView(this.getContext());
        this.collageTouchMaskView = new CollageLayout(this.getContext());
        this.stickerView = new StickerView(this.getContext());
        this.stickerView.setOnStickerBorderWillShowListener(() -> PicGridView.this.onStickerBorderShown());
        this.frameView = new FrameView(this.getContext());
        this.graffitiView = new GraffitiView(this.getContext());
    }

    /**
     * Runs on the background thread; effectRes must be the subclass that matches resType, or the
     * cast throws. The cells refresh one after another, and a single finished call follows the
     * last one.
     */
    private void setResForAllDrawers(PicGridView.ResType resType, EffectRes effectRes) {
        for(int index = 0; index < this.collageDrawers.size(); ++index) {
            CollageImageDrawer drawer = (CollageImageDrawer)this.collageDrawers.get(index);
            if(resType == PicGridView.ResType.Filter) {
                drawer.setFilterRes((FilterRes)effectRes);
            } else if(resType == PicGridView.ResType.Glitch) {
                drawer.setGlitchRes((FilterOption)effectRes);
            } else if(resType == PicGridView.ResType.Leak) {
                drawer.setLeakRes((LeakRes)effectRes);
            }

            drawer.refreshBitmap();
        }

        if(this.asyncTaskListener != null) {
            this.asyncTaskListener.onAsyncTaskFinished(this);
        }

    }

    /**
     * The single-cell version of setResForAllDrawers, with the same cast rule and one finished
     * call.
     */
    private void setResForDrawer(PicGridView.ResType resType, CollageImageDrawer drawer, EffectRes effectRes) {
        if(resType == PicGridView.ResType.Filter) {
            drawer.setFilterRes((FilterRes)effectRes);
        } else if(resType == PicGridView.ResType.Glitch) {
            drawer.setGlitchRes((FilterOption)effectRes);
        } else if(resType == PicGridView.ResType.Leak) {
            drawer.setLeakRes((LeakRes)effectRes);
        }

        drawer.refreshBitmap();
        if(this.asyncTaskListener != null) {
            this.asyncTaskListener.onAsyncTaskFinished(this);
        }

    }

 
    /**
     * Example: scale 0.75 gives 1080x1440 and scale 1.5 gives 1620x1080; scale exactly 1 takes the
     * else branch, 1080x1080, or 720x720 on a low-end device.
     */
    private void renderCollageToBitmap(PicGridView.RenderCallback callback) {
        boolean lowEnd = DeviceUtils.isLowEndDevice(this.getContext());
        int baseSize;
        if(lowEnd) {
            baseSize = 720;
        } else {
            baseSize = 1080;
        }

        // The shorter side gets the base size, the other side follows the aspect ratio.
        int width;
        int height;
        if(this.scale > 1.0F) {
            height = baseSize;
            width = (int)(this.scale * (float)baseSize);
        } else {
            width = baseSize;
            height = (int)((float)baseSize / this.scale);
        }

        this.renderCollage(width, height, callback);
    }

    /**
     * Clears the cell selection and hides the single-photo editor bar when a listener is set on
     * the touch layer.
     */
    private void onStickerBorderShown() {
        this.clearSelection();
        if(this.collageTouchMaskView != null && this.collageTouchMaskView.getSinglePhotoEditorBarVisibilityChangeListener() != null) {
            this.collageTouchMaskView.getSinglePhotoEditorBarVisibilityChangeListener().onBarHidden();
        }

    }

    /**
     * The processed image replaces the drawer's source. Repeated calls therefore stack turns,
     * and press-to-compare then shows the processed source.
     */
    private void rotateDrawerSrc(CollageImageDrawer drawer, boolean left, boolean right) {
        Bitmap src = drawer.getSrc();
        if(src != null) {
            Bitmap processed;
            if(left) {
                processed = BitmapEffectUtils.rotateLeft(src);
            } else if(right) {
                processed = BitmapEffectUtils.rotateRight(src);
            } else {
                processed = null;
            }

            if(processed != null) {
                drawer.setSrc(processed);
                drawer.refreshBitmap();
            }
        }

        // Reached even when there was no source or no turn was produced, keeping started and
        // finished paired.
        if(this.asyncTaskListener != null) {
            this.asyncTaskListener.onAsyncTaskFinished(this);
        }

    }

    /**
     * Reached through post from setBgRes, so it runs in a later UI-thread message; the image is
     * loaded at the full view size, not at the collage rect.
     */
    private void applyBackgroundRes(BackgroundRes backgroundRes) {
        Bitmap bitmap = backgroundRes.loadBitmap(this.getContext(), this.getWidth(), this.getHeight());
        this.collageImageView.setBackgroundImage(bitmap);
    }

    /**
     * Called on each animation frame, so the layers and the template size follow the animated
     * rect.
     */
    private void onCollageRectChanged(RectAnimator animator, Rect rect) {
        this.layoutChildren(rect);
        this.collageRes.setSize(rect.width(), rect.height());
    }

    /**
     * Every layer gets the same bounds, so the coordinates of cells, frame, stickers and graffiti
     * line up.
     */
    private void layoutChildren(Rect rect) {
        if(this.collageImageView != null) {
            this.fitViewToRect(this.collageImageView, rect);
        }

        if(this.collageTouchMaskView != null) {
            this.fitViewToRect(this.collageTouchMaskView, rect);
        }

        if(this.frameView != null) {
            this.fitViewToRect(this.frameView, rect);
        }

        if(this.stickerView != null) {
            this.fitViewToRect(this.stickerView, rect);
        }

        if(this.graffitiView != null) {
            this.fitViewToRect(this.graffitiView, rect);
        }

    }

    /**
     * FrameLayout's default params are margin params, so the cast holds for both paths; with the
     * default gravity the child sits at its left and top margins.
     */
    private void setLayoutParamsBounds(View view, int width, int height, int leftMargin, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = this.generateDefaultLayoutParams();
        }

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Applied directly on the UI thread, with no async listener calls; flipSelected is the
     * vertical counterpart.
     */
    public void mirrorSelected() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.flipHorizontal();
    }

    /**
     * With no cell selected, a press shows every cell's source; with a cell selected, only that
     * cell's.
     */
    public void handleTouchEvent(MotionEvent event) {
        if(this.getCurSelectedCollageImageDrawer() == null) {
            this.handleMultiTouch(event);
        } else {
            this.handleSingleTouch(event);
        }

    }

    public void rotateSelectedLeft() {
        this.rotateSelected(true, false);
    }

    public void rotateSelectedRight() {
        this.rotateSelected(false, true);
    }

    /**
     * Unlike setCollageRes, it does not store collageRes in the field, and `value` is passed with
     * each area to applyCollageInfo. The first build sets only each drawer's bitmap, not its
     * source, filter icon or uri, and adds only the image layer. Later calls rebind drawer i to
     * area i, so the template needs at least as many areas as there are drawers.
     */
    public void updateCollageLayout(CollageTemplate collageRes, int value) {
        if(collageRes == null) {
            return;
        } else if(this.srcBitmaps == null) {
            return;
        } else {
            if(this.collageDrawers != null) {
                for(int index = 0; index < this.collageDrawers.size(); ++index) {
                    ((CollageImageDrawer)this.collageDrawers.get(index)).applyCollageInfo(collageRes.getAreas().get(index), value);
                }

                if(this.collageImageView != null) {
                    this.collageImageView.refresh();
                }

            } else {
                this.collageDrawers = new ArrayList();

                for(int index = 0; index < collageRes.getAreas().size(); ++index) {
                    CollageArea area = collageRes.getAreas().get(index);
                    CollageImageDrawer drawer = new CollageImageDrawer(this.getContext());
                    drawer.applyCollageInfo(area, value);
                    drawer.setIndexAtCollage(index);
                    drawer.setBitmap((Bitmap)this.srcBitmaps.get(index));
                    this.collageDrawers.add(drawer);
                }

                if(this.collageImageView != null) {
                    this.addView(this.collageImageView);
                }

                if(this.collageImageView != null) {
                    this.collageImageView.setCollageImageDrawers(this.collageDrawers);
                }

                // Only the image layer is used here; touch, sticker and graffiti layers are dropped.
                this.collageTouchMaskView = null;
                this.stickerView = null;
                this.graffitiView = null;
            }
        }
    }

    /**
     * Example: scale 0 on a 1080x1920 view becomes 0.5625, and the rect fills the view.
     * collageRect holds the final rect at once, even while the animation is still moving. The
     * non-animated path resizes collageRes without a null check, so a template must already be
     * set.
     */
    public void applyScale(float scale, boolean animate) {
        this.scale = scale;
        if(scale <= 0.0F) {
            this.scale = this.getWidth() * 1.0F / this.getHeight();
        }

        Rect newRect = this.computeCollageRect(this.scale);
        Rect oldRect = this.collageRect;
        this.collageRect = newRect;
        if(this.collageTouchMaskView != null) {
            // Any selection is dropped because the cell geometry changes.
            this.collageTouchMaskView.selectCell(-1);
        }

        if(!animate) {
            this.layoutChildren(newRect);
            this.collageRes.setSize(newRect.width(), newRect.height());
        } else {
            // The animation runs for 300 ms from the old rect to the new one, calling
            // onCollageRectChanged on each frame.
            RectAnimator.of(oldRect, newRect).setDuration(300L).setUpdateListener((animator, animatedRect) -> PicGridView.this.onCollageRectChanged(animator, animatedRect)).start();
        }

    }

    /**
     * Undoes hideOverlayViews; a layer that is already visible or null is left alone.
     */
    public void showOverlayViews() {
        if(this.stickerView != null && this.stickerView.getVisibility() != View.VISIBLE) {
            this.stickerView.setVisibility(View.VISIBLE);
        }

        if(this.graffitiView != null && this.graffitiView.getVisibility() != View.VISIBLE) {
            this.graffitiView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each of the four nudge methods moves the selected image by 6 dp, converted to pixels on
     * every call; positive y points down.
     */
    public void nudgeSelectedDown() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.translate(0.0F, BorderWidthCalculator.dpToPx(this.getContext(), 6.0F));
    }

    public void nudgeSelectedLeft() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.translate(-BorderWidthCalculator.dpToPx(this.getContext(), 6.0F), 0.0F);
    }

    public void nudgeSelectedRight() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.translate(BorderWidthCalculator.dpToPx(this.getContext(), 6.0F), 0.0F);
    }

    public void nudgeSelectedUp() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.translate(0.0F, -BorderWidthCalculator.dpToPx(this.getContext(), 6.0F));
    }

    /**
     * 0.93 and 1.07 are not inverses: one shrink then one enlarge gives 0.93 * 1.07 = 0.9951,
     * leaving the image about 0.5% smaller.
     */
    public void shrinkSelected() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.scale(0.93F);
    }

    public void enlargeSelected() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.scale(1.07F);
    }

    public List<CollageImageDrawer> getCollageDrawers() {
        return this.collageDrawers;
    }

    public CollageImageView getCollageImageView() {
        return this.collageImageView;
    }

    public Rect getCollageRect() {
        return this.collageRect;
    }

    public CollageTemplate getCollageRes() {
        return this.collageRes;
    }

    public CollageLayout getCollageTouchMaskView() {
        return this.collageTouchMaskView;
    }

    /**
     * Null also when the touch layer is missing; callers read that as "no selection" and apply
     * edits to all cells.
     */
    public CollageImageDrawer getCurSelectedCollageImageDrawer() {
        return this.collageTouchMaskView != null?this.collageTouchMaskView.getCurSelectedCollageImageDrawer():null;
    }

    public FrameView getFrameView() {
        return this.frameView;
    }

    public GraffitiView getGraffitiView() {
        return this.graffitiView;
    }

    public float getScale() {
        return this.scale;
    }

    public StickerView getStickerView() {
        return this.stickerView;
    }

    /**
     * Ignored once the sticker layer has been dropped.
     */
    public void addSticker(Bitmap bitmap) {
        if(this.stickerView != null) {
            this.stickerView.addSticker(bitmap);
        }

    }

    public void flipSelected() {
        if(this.collageTouchMaskView == null) {
            return;
        }

        PicImageView selected = this.collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if(selected == null) {
            return;
        }

        selected.flipVertical();
    }

    /**
     * Results, progress and errors arrive on the background thread, so the callback has to move
     * any UI work to the main thread itself.
     */
    public void renderCollageAsync(final PicGridView.RenderCallback renderCallback) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                PicGridView.this.renderCollageToBitmap(renderCallback);
            }
        });
    }

    public void clearSelection() {
        if(this.collageTouchMaskView != null) {
            this.collageTouchMaskView.resetSelection();
        }

    }

    /**
     * When collageRes is not set yet, setCollageRes later sizes it from the collageRect stored
     * here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(!this.laidOut && changed && this.getWidth() > 0 && this.getHeight() > 0) {
            this.laidOut = true;
            Rect rect = this.computeCollageRect(this.scale);
            this.layoutChildren(rect);
            this.collageRect = rect;
            if(this.collageRes != null) {
                this.collageRes.setSize(rect.width(), rect.height());
            }
        }

    }

    public void hideOverlayViews() {
        if(this.stickerView != null && this.stickerView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view's layout space.
            this.stickerView.setVisibility(View.INVISIBLE);
        }

        if(this.graffitiView != null && this.graffitiView.getVisibility() == View.VISIBLE) {
            this.graffitiView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A color is applied at once; an image is loaded through post, in a later UI-thread message.
     */
    public void setBgRes(final BackgroundRes backgroundRes) {
        if(backgroundRes == null) {
            return;
        }

        if(this.collageImageView == null) {
            return;
        }

        if(backgroundRes.isColor()) {
            this.collageImageView.setBgColor(backgroundRes.getColor());
        } else {
            this.post(new Runnable() {
                public void run() {
                    PicGridView.this.applyBackgroundRes(backgroundRes);
                }
            });
        }
    }

    public void setCanCancelAlreadySelectedCollage(boolean canCancel) {
        if(this.collageTouchMaskView != null) {
            this.collageTouchMaskView.setCanCancelAlreadySelectedCollage(canCancel);
        }

    }

    /**
     * Needs srcBitmaps; the first call builds the drawers and adds the layers, and later calls
     * only rebind the existing drawers to the new areas by index.
     */
    public void setCollageRes(CollageTemplate collageRes) {
        if(collageRes == null) {
            return;
        } else if(this.srcBitmaps == null) {
            return;
        } else {
            CollageTemplate previousRes = this.collageRes;
            this.collageRes = collageRes;
            // Before the first layout there is no rect; onLayout sizes the template then.
            if(this.collageRect != null) {
                collageRes.setSize(this.collageRect.width(), this.collageRect.height());
            }
            if(this.collageDrawers != null) {
                for(int index = 0; index < this.collageDrawers.size(); ++index) {
                    if(previousRes != null) {
                        // Unlinks the old area from its drawer so it stops referring to it.
                        previousRes.getAreas().get(index).setDrawer(null);
                    }

                    CollageImageDrawer drawer = (CollageImageDrawer)this.collageDrawers.get(index);
                    CollageArea area = collageRes.getAreas().get(index);
                    area.setDrawer(drawer);
                    drawer.setCollageInfo(area);
                }

                if(this.collageImageView != null) {
                    boolean animate = false;
                    // Animates only when both the old and the new template are animatable.
                    if(this.collageRes.isAnimatable()) {
                        if(previousRes != null && previousRes.isAnimatable()) {
                            animate = true;
                        } else {
                            animate = false;
                        }
                    }

                    this.collageImageView.onCollageResChanged(animate);
                }

                if(this.collageTouchMaskView != null) {
                    this.collageTouchMaskView.setCollageRes(collageRes);
                    this.collageTouchMaskView.selectCell(-1);
                }

            } else {
                this.collageDrawers = new ArrayList();

                for(int index = 0; index < collageRes.getAreas().size(); ++index) {
                    CollageArea area = collageRes.getAreas().get(index);
                    // Each area is reset before it gets its drawer on the first build.
                    area.reset();
                    CollageImageDrawer drawer = new CollageImageDrawer(this.getContext());
                    drawer.setCollageInfo(area);
                    drawer.setIndexAtCollage(index);
                    drawer.setSrc((Bitmap)this.srcBitmaps.get(index));
                    // Filter icons are read without a null check, so that list is required, while
                    // the uri list is optional.
                    drawer.setSrcFilterIcon((Bitmap)this.srcFilterIcons.get(index));
                    if(this.srcUris != null) {
                        drawer.setUri((Uri)this.srcUris.get(index));
                    }

                    drawer.setBitmap((Bitmap)this.srcBitmaps.get(index));
                    area.setDrawer(drawer);
                    this.collageDrawers.add(drawer);
                }

                // The add order sets the drawing order: image at the bottom, then touch mask,
                // frame and stickers, with graffiti on top; FrameLayout offers touches to the
                // topmost child first.
                if(this.collageImageView != null) {
                    this.addView(this.collageImageView);
                }

                if(this.collageTouchMaskView != null) {
                    this.addView(this.collageTouchMaskView);
                }

                if(this.frameView != null) {
                    this.addView(this.frameView);
                }

                if(this.stickerView != null) {
                    this.addView(this.stickerView);
                }

                if(this.graffitiView != null) {
                    this.addView(this.graffitiView);
                }

                if(this.collageImageView != null) {
                    this.collageImageView.setCollageImageDrawers(this.collageDrawers);
                }

                if(this.collageTouchMaskView != null) {
                    this.collageTouchMaskView.setCollageRes(collageRes);
                    this.collageTouchMaskView.setCollageDrawers(this.collageDrawers);
                    this.collageTouchMaskView.selectCell(-1);
                }

            }
        }
    }

    /**
     * Both layers get the same corner value, so the touch outline matches the drawn cells.
     */
    public void setCorner(int corner) {
        if(this.collageImageView != null) {
            this.collageImageView.setCorner(corner);
        }

        if(this.collageTouchMaskView != null) {
            this.collageTouchMaskView.setCorner(corner);
        }

    }

    /**
     * setGlitchRes and setLeakRes follow the same rule: the selected cell only, or every cell when
     * none is selected.
     */
    public void setFilterRes(FilterRes filterRes) {
        if(this.getCurSelectedCollageImageDrawer() == null) {
            this.changeResForAll(filterRes, PicGridView.ResType.Filter);
        } else {
            this.changeResForSelected(filterRes, PicGridView.ResType.Filter);
        }

    }

    public void setGlitchRes(FilterOption glitchRes) {
        if(this.getCurSelectedCollageImageDrawer() == null) {
            this.changeResForAll(glitchRes, PicGridView.ResType.Glitch);
        } else {
            this.changeResForSelected(glitchRes, PicGridView.ResType.Glitch);
        }

    }

    /**
     * After the template changes, the selected cell's handles are laid out again to its new area
     * geometry; setOuterWidth does the same.
     */
    public void setInnerWidth(int width) {
        if(this.collageRes != null) {
            this.collageRes.setInnerWidth(width);
            if(this.collageTouchMaskView != null && this.collageTouchMaskView.getCurSelectedCollageImageDrawer() != null) {
                this.collageTouchMaskView.layoutHandles(this.collageTouchMaskView.getCurSelectedCollageImageDrawer().getCollageInfo());
            }

        }
    }

    public void setLeakRes(LeakRes leakRes) {
        if(this.getCurSelectedCollageImageDrawer() == null) {
            this.changeResForAll(leakRes, PicGridView.ResType.Leak);
        } else {
            this.changeResForSelected(leakRes, PicGridView.ResType.Leak);
        }

    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener) {
        this.asyncTaskListener = listener;
    }

    public void setOnSinglePhotoEditorBarVisibilityChangeListener(OnSinglePhotoEditorBarVisibilityChangeListener listener) {
        if(this.collageTouchMaskView != null) {
            this.collageTouchMaskView.setOnSinglePhotoEditorBarVisibilityChangeListener(listener);
        }

    }

    public void setOnSwapPhotoFinishListener(OnSwapPhotoFinishListener listener) {
        if(this.collageTouchMaskView != null) {
            this.collageTouchMaskView.setOnSwapPhotoFinishListener(listener);
        }

    }

    public void setOuterWidth(int width) {
        if(this.collageRes != null) {
            this.collageRes.setOuterWidth(width);
            if(this.collageTouchMaskView != null && this.collageTouchMaskView.getCurSelectedCollageImageDrawer() != null) {
                this.collageTouchMaskView.layoutHandles(this.collageTouchMaskView.getCurSelectedCollageImageDrawer().getCollageInfo());
            }

        }
    }

    /**
     * Always animated; applyScale(scale, false) changes it without animation.
     */
    public void setScale(float scale) {
        this.applyScale(scale, true);
    }

    /**
     * Stored by reference; setCollageRes reads it by area index.
     */
    public void setSrcBitmaps(List<Bitmap> list) {
        this.srcBitmaps = list;
    }

    public void setSrcFilterIconList(List<Bitmap> list) {
        this.srcFilterIcons = list;
    }

    public void setSrcUris(List<Uri> list) {
        this.srcUris = list;
    }

    public void setSwapMode(boolean swapMode) {
        if(this.collageTouchMaskView != null) {
            this.collageTouchMaskView.setSwapMode(swapMode);
        }

    }

    /**
     * Chooses which drawer setter setResForDrawer and setResForAllDrawers call.
     */
    private enum ResType {
        Filter,
        Glitch,
        Leak
    }

    /**
     * Forwarded to the touch layer by setOnSwapPhotoFinishListener.
     */
    public interface OnSwapPhotoFinishListener {
        void onSwapFinished(int firstIndex, int secondIndex);
    }

    public interface OnSinglePhotoEditorBarVisibilityChangeListener {
        void onBarShown();

        void onBarHidden();
    }

    /**
     * Each started call is paired with one finished call; finished is called on the background
     * thread.
     */
    public interface OnAsyncTaskListener {
        void onAsyncTaskStarted(PicGridView collageView);

        void onAsyncTaskFinished(PicGridView collageView);
    }

    /**
     * All three methods are called on the thread that runs renderCollage.
     */
    public interface RenderCallback {
        void onRendered(Bitmap bitmap);

        void onProgress(int progress);

        void onError(Throwable error);
    }
}
