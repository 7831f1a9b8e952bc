/*
 * Stacks three children (an EditorCanvas for the photo, a sticker layer and a graffiti layer) and
 * lays all three out in one centered rectangle whose width-to-height ratio is scale. Filter,
 * glitch, adjust and leak effects are combined and handed to an ImageLoader, which renders on
 * request, and onBitmapReady puts a rendered bitmap on the canvas. originalBitmap keeps the
 * unfiltered source, which is shown when no effect is active and while the preview is pressed.
 * renderBitmap redraws background, image, border, stickers and graffiti at any output size by
 * scaling each on-screen matrix by the ratio of output size to canvas size.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui.core;

import callback.ViewCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import imaging.ImageLoader;

import resource.BackgroundRes;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;

import filter.AdjustParams;
import filter.EffectLayer;

import util.DeviceUtils;
import util.RectAnimator;

import stickerview.StickerView;
import graffiti.GraffitiView;
import sticker.Sticker;
import sticker.StickerData;

public class PicEditorView extends FrameLayout {

    private ImageLoader imageLoader;
    private EditorCanvas canvas;

    private Bitmap originalBitmap;
    private Bitmap savedBitmap;
    private StickerView stickerView;

    private GraffitiView graffitiView;
    private EffectLayer filterLayer;
    private EffectLayer glitchLayer;
    private EffectLayer leakLayer;
    private EffectLayer adjustLayer;

    /**
     * Width divided by height of the layout rectangle: 1 is square, above 1 is wider than tall,
     * and 1.5 gives a 3:2 frame.
     */
    private float scale = 1f;
    /**
     * Set on the first non-empty layout so onLayout places the children only once.
     */
    private boolean laidOut;
    /**
     * True after setSrc received a different bitmap; applyBitmapToCanvas clears it once it has
     * refit the frame in original mode.
     */
    private boolean srcChanged;

    private OnAsyncTaskListener listener;

    public PicEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Static entry that shows a bitmap produced elsewhere on this view's canvas.
     */
    public static void onBitmapReady(PicEditorView view, Bitmap bitmap) {
        view.applyBitmapToCanvas(bitmap);
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener) {
        this.listener = listener;
    }

    public GraffitiView getGraffitiView() {
        return graffitiView;
    }

    /**
     * A value of zero or below selects original mode, where the ratio comes from originalBitmap
     * (1200x800 gives 1.5), so a source must be set first. Original mode snaps the children into
     * place and refits the image. Other ratios animate from the canvas's current bounds over 300
     * ms, re-laying all three children each frame.
     */
    public void setScale(float scale) {
        if (canvas == null) return;
        if (scale <= 0) {
            this.scale = 1f * originalBitmap.getWidth() / originalBitmap.getHeight();
            canvas.setOriginalMode(true);
        } else {
            this.scale = scale;
            canvas.setOriginalMode(false);
        }
        final Rect dest = computeFitRect(this.scale);
        if (canvas.isOriginalMode()) {
            layoutChildren(dest);
            canvas.fitImage();
        } else {
            Rect curr = new Rect(
                    canvas.getLeft(),
                    canvas.getTop(),
                    canvas.getRight(),
                    canvas.getBottom()
            );
            // Already at the target bounds, so no animation is started.
            if (curr.equals(dest)) return;
            RectAnimator.of(curr, dest)
                    .setDuration(300)
                    .setUpdateListener(this::onAnimatedRect)
                    .start();
        }
    }

    public void applyLayers() {
        // Layers are grouped in the order filter, glitch, adjust, leak, and that is the order the
        // loader receives them.
        AdjustParams layers = new AdjustParams();
        if (filterLayer != null) layers.addLayer(filterLayer);
        if (glitchLayer != null) layers.addLayer(glitchLayer);
        if (adjustLayer != null) layers.addLayer(adjustLayer);
        if (leakLayer != null) layers.addLayer(leakLayer);
        // With no layers, the unfiltered original is shown directly and no render is requested;
        // the loader forgets its filter so a later setSrc does not render with it.
        if (layers.isEmpty()) {
            imageLoader.setFilter(null);
            canvas.setBitmap(originalBitmap);
            return;
        }
        // A lone layer goes to the loader as itself, not wrapped in a group.
        if (layers.getLayers().size() == 1) {
            // single layer
            imageLoader.setFilter(layers.getLayers().get(0));
            imageLoader.requestRender();
        } else {
            // several layers as one group
            imageLoader.setFilter(layers);
            imageLoader.requestRender();
        }
    }

    /**
     * Colors apply at once. Images are loaded inside post, so the loader is given the view's width
     * and height as they are when the runnable runs.
     */
    public void setBgRes(BackgroundRes bgRes) {
        if (bgRes == null || canvas == null) {
            return;
        }
        if (bgRes.isColor()) {
            canvas.setBackgroundColor(bgRes.getColor());
        } else {
            post(() -> applyBackground(bgRes));
        }
    }

    /**
     * An empty parameter set clears the adjust layer and always rebuilds the chain without it.
     * With update false a non-empty set is only stored and a render is requested, so the loader's
     * current filter is not rebuilt.
     */
    public void setAdjustLayer(AdjustParams layer, boolean update) {
        adjustLayer = layer;
        if (layer.getLayers().size() <= 0) {
            adjustLayer = null;
        }
        if (update || adjustLayer == null) {
            applyLayers();
        } else {
            imageLoader.requestRender();
        }
    }

    /**
     * With update true only the existing layer's strength changes; the percentage becomes 0..1, so
     * 75 becomes 0.75. With update false the layer is replaced, a null res removes it, and the
     * chain is rebuilt.
     */
    public void setFilterLayer(FilterRes res, boolean update) {
        if (canvas == null || originalBitmap == null) {
            return;
        }
        if (update) {
            if (filterLayer != null && imageLoader != null) {
                filterLayer.setIntensity(1f * res.getIntensity() / 100);
                imageLoader.requestRender();
            }
        } else {
            filterLayer = res != null ? res.createLayer(getContext()) : null;
            applyLayers();
        }
    }

    public void setGlitchLayer(FilterOption res, boolean update) {
        if (canvas == null || originalBitmap == null) {
            return;
        }
        if (update) {
            if (glitchLayer != null && imageLoader != null) {
                // Glitch intensity is passed through unchanged, unlike the percentage conversion
                // in setFilterLayer.
                glitchLayer.setIntensity(res.getIntensity());
                imageLoader.requestRender();
            }
        } else {
            glitchLayer = res != null ? res.createLayer(getContext()) : null;
            applyLayers();
        }
    }

    public void setLeakLayer(LeakRes res, boolean update) {
        if (canvas == null || originalBitmap == null) {
            return;
        }
        if (update) {
            if (leakLayer != null && imageLoader != null) {
                leakLayer.setIntensity(res.getIntensity());
                imageLoader.requestRender();
            }
        } else {
            leakLayer = res != null ? res.createLayer(getContext()) : null;
            applyLayers();
        }
    }

    /**
     * Null, recycled or identical bitmaps leave the view unchanged. With a filter set, the canvas
     * keeps its old image until a render result arrives. Without one, the source is shown directly
     * and, in original mode, the frame is refit to its ratio.
     */
    public void setSrc(Bitmap bitmap) {
        srcChanged = originalBitmap != bitmap;
        if (bitmap != null && !bitmap.isRecycled() && srcChanged) {
            originalBitmap = bitmap;
            imageLoader.setImage(bitmap);
            if (imageLoader.getFilter() != null) {
                imageLoader.requestRender();
            } else if (canvas != null) {
                canvas.setBitmap(originalBitmap);
                if (canvas.isOriginalMode()) {
                    setScale(-1f);
                }
            }
        }
    }

    /**
     * Press shows the unfiltered source and release restores whatever the canvas showed before, so
     * it compares the edited and original images.
     */
    public void onPreviewTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedBitmap = canvas.getSrc();
            canvas.setBitmap(originalBitmap);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            canvas.setBitmap(savedBitmap);
        }
    }

    /**
     * Returns null when creating or drawing fails, for example when the bitmap cannot be
     * allocated. sx and sy map canvas pixels to output pixels: a 540x540 canvas exported at
     * 1080x1080 gives 2 for both.
     */
    public Bitmap renderBitmap(int w, int h) {
        try {
            Bitmap export = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(export);
            Paint dPaint = new Paint();
            dPaint.setAntiAlias(true);
            dPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Adds anti-aliasing and bitmap filtering to every draw, including the draws made with
            // a null paint.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            float sx = 1f * w / this.canvas.getWidth();
            float sy = 1f * h / this.canvas.getHeight();
            // In original mode the photo fills the frame, so no background is drawn.
            if (!isOriginalSize()) {
                if (this.canvas.getBackgroundImage() != null) {
                    Matrix matrix = new Matrix();
                    matrix.set(this.canvas.getBackgroundMatrix());
                    matrix.postScale(sx, sy);
                    canvas.drawBitmap(this.canvas.getBackgroundImage(), matrix, null);
                } else {
                    canvas.drawColor(this.canvas.getBackgroundColor());
                }
            }
            Matrix matrix = new Matrix();
            matrix.set(this.canvas.getImageLocation().getDisplayMatrix());
            matrix.postScale(sx, sy);
            canvas.drawBitmap(this.canvas.getSrc(), matrix, dPaint);
            if (this.canvas.getBorderWidth() > 0f && this.canvas.getBorderColor() != 0) {
                Paint bPaint = new Paint();
                bPaint.setAntiAlias(true);
                bPaint.setDither(true);
                bPaint.setColor(this.canvas.getBorderColor());
                bPaint.setStyle(Paint.Style.STROKE);
                // The stroke grows by the larger of the two factors, so with sx 2 and sy 1.5 a 3
                // px border becomes 6 px.
                bPaint.setStrokeWidth(this.canvas.getDrawBorderWidth() * Math.max(sx, sy));
                Matrix transform = new Matrix();
                transform.postScale(sx, sy);
                Path path = new Path();
                this.canvas.getDrawBorderPath().transform(transform, path);
                canvas.drawPath(path, bPaint);
            }
            List<Sticker> stickers = stickerView.getStickers();
            // Stickers are drawn in list order, so later stickers cover earlier ones.
            for (Sticker sticker : stickers) {
                StickerData data = sticker.getStickerData();
                Matrix temp = new Matrix();
                temp.set(data.getTransform().getMatrix());
                temp.postScale(sx, sy);
                canvas.drawBitmap(data.getBitmap(), temp, dPaint);
            }
            // The graffiti bitmap is already made at w by h, so it is drawn unscaled at the
            // origin.
            Bitmap graff = graffitiView.createGraffitiBitmap(w, h);
            if (graff != null) {
                canvas.drawBitmap(graff, 0, 0, null);
            }
            return export;
        } catch (Throwable err) {
            err.printStackTrace();
            return null;
        }
    }

    public Bitmap createExportBitmap() {
        // Uses 720 on low-end devices, else 1080. When scale is above 1 that base is the height
        // and the width is base times scale, so 1.5 gives 1620x1080. Otherwise it is the width, so
        // 0.75 gives 1080x1440.
        int width = DeviceUtils.isLowEndDevice(getContext()) ? 720 : 1080;
        int height;
        if (scale > 1) {
            height = width;
            width = (int) (width * scale);
        } else {
            height = (int) (width / scale);
        }
        return renderBitmap(width, height);
    }

    public void commitCanvas() {
        if (canvas != null) {
            canvas.commit();
        }
    }

    public void refreshCanvas() {
        if (canvas != null) {
            canvas.refresh();
        }
    }

    public void resetCanvas() {
        if (canvas != null) {
            canvas.reset();
        }
    }

    public void releaseCanvas() {
        if (canvas != null) {
            canvas.release();
        }
    }

    public void pauseCanvas() {
        if (canvas != null) {
            canvas.pause();
        }
    }

    public void resumeCanvas() {
        if (canvas != null) {
            canvas.resume();
        }
    }

    public void setBorderWidth(float width) {
        if (canvas != null) {
            canvas.setBorderWidth(width);
        }
    }

    public void setBorderColor(int color) {
        if (canvas != null) {
            canvas.setBorderColor(color);
        }
    }

    public void setStickerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (stickerView != null) {
            stickerView.addSticker(bitmap);
        }
    }

    public void hideOverlays() {
        if (stickerView != null && stickerView.getVisibility() == VISIBLE) {
            stickerView.setVisibility(INVISIBLE);
        }
        if (graffitiView != null && graffitiView.getVisibility() == VISIBLE) {
            graffitiView.setVisibility(INVISIBLE);
        }
    }

    public void showOverlays() {
        if (stickerView != null && stickerView.getVisibility() != VISIBLE) {
            stickerView.setVisibility(VISIBLE);
        }
        if (graffitiView != null && graffitiView.getVisibility() != VISIBLE) {
            graffitiView.setVisibility(VISIBLE);
        }
    }

    /**
     * Turns the image upside down through a vertical flip.
     */
    public void flip() {
        canvas.flipVertical();
    }

    /**
     * Mirrors left to right through a horizontal flip.
     */
    public void mirror() {
        canvas.flipHorizontal();
    }

    public void fitFull() {
        canvas.setScaleType(EditorCanvas.ScaleHelper.ScaleType.CENTER_CROP);
        canvas.fitImage();
    }

    public void centerInside() {
        canvas.setScaleType(EditorCanvas.ScaleHelper.ScaleType.CENTER_INSIDE);
        canvas.fitImage();
    }

    public void zoomIn() {
        canvas.zoomBy(1.2f);
    }

    public void zoomOut() {
        // The inverse of the zoomIn factor, so zooming in and then out returns close to the
        // starting zoom.
        canvas.zoomBy(1f / 1.2f);
    }

    public boolean isOriginalSize() {
        return canvas != null && canvas.isOriginalMode();
    }

    private void applyBackground(BackgroundRes res) {
        Bitmap bgImage = res.loadBitmap(getContext(), getWidth(), getHeight());
        canvas.setBackgroundImage(bgImage);
    }

    private void onAnimatedRect(RectAnimator animator, Rect rect) {
        layoutChildren(rect);
    }

    /**
     * In a 1080x1920 container the container's ratio is 0.5625, so scale 1 is wider and gets width
     * 1080 and height 1080. It is centered at top (1920-1080)/2 = 420.
     */
    private Rect computeFitRect(float scale) {
        Rect target = new Rect();
        final int wrapW = getWidth(), wrapH = getHeight();
        int viewW, viewH;
        if (scale > (1f * wrapW / wrapH)) { // wider than the container: fill its width
            viewW = wrapW;
            viewH = Math.round(viewW / scale);
        } else { // fill the container's height
            viewH = wrapH;
            viewW = Math.round(viewH * scale);
        }
        int viewX = Math.round((wrapW - viewW) * .5f);
        int viewY = Math.round((wrapH - viewH) * .5f);
        target.left = viewX;
        target.top = viewY;
        target.right = viewX + viewW;
        target.bottom = viewY + viewH;
        return target;
    }

    /**
     * All three children share one rectangle, so sticker and graffiti coordinates match the
     * canvas's; renderBitmap depends on this when it scales them all by the same sx and sy.
     */
    private void layoutChildren(Rect bound) {
        layoutView(canvas, bound);
        layoutView(stickerView, bound);
        layoutView(graffitiView, bound);
    }

    private void layoutView(View view, Rect bound) {
        applyLayoutParams(view, bound.width(), bound.height(), bound.left, bound.top);
    }

    /**
     * Children are placed by size and left/top margins inside this FrameLayout. When a child has
     * no params, FrameLayout's default params are created and then sized here.
     */
    private void applyLayoutParams(View view, int width, int height, int l, int t) {
        if (view == null) return;
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        lp.width = width;
        lp.height = height;
        lp.leftMargin = l;
        lp.topMargin = t;
        view.setLayoutParams(lp);
    }

    /**
     * The order of addView sets drawing order: the canvas is at the bottom, stickers above it and
     * graffiti on top.
     */
    private void initViews() {
        imageLoader = new ImageLoader();
        imageLoader.setCallback(new ViewCallback(this));
        addView(canvas = new EditorCanvas(getContext()));
        addView(stickerView = new StickerView(getContext()));
        addView(graffitiView = new GraffitiView(getContext()));
    }

    /**
     * Only the first result after a new source refits the frame in original mode; results for
     * later effect changes just replace the image.
     */
    private void applyBitmapToCanvas(Bitmap newBitmap) {
        if (canvas != null) {
            canvas.setBitmap(newBitmap);
            if (canvas.isOriginalMode() && srcChanged) {
                setScale(-1f);
                srcChanged = false;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are placed only at the first layout with a real size; later size changes are
        // not re-fitted here.
        if (!laidOut && changed && getWidth() > 0 && getHeight() > 0) {
            laidOut = true;
            layoutChildren(computeFitRect(scale));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loader is released when the view leaves the window, so later render requests depend
        // on it being usable after release.
        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    public interface OnAsyncTaskListener {
    }
}
