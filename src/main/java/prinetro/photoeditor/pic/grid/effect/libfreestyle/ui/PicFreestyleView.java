/*
 * Keeps an ordered list of photo drawers and paints them, with the background, into a centred
 * canvas rectangle that onMeasure recomputes from the ratio. Touch, placement and drawing all work
 * in that rectangle's coordinates: gestures are shifted by its top-left corner, and moves are
 * passed to the drawers as fractions of its width and height. The photo picked at finger-down is
 * the one moved by a gesture, while a separate selection is changed only by taps and the public
 * calls, and it decides which photos the effect setters and nudge methods touch. Effects run on a
 * background executor, bracketed by the async listener, and getResultBitmap repaints the same
 * layers at output size.
 */
package prinetro.photoeditor.pic.grid.effect.libfreestyle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import freestyle.FreestyleDrawer;
import freestyle.FreestyleRes;
import graffiti.GraffitiView;
import resource.BackgroundRes;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import sticker.Sticker;
import stickerview.StickerView;
import util.BackgroundExecutor;
import util.BorderWidthCalculator;

/**
 * The freestyle canvas: a rectangle of the chosen ratio, centred in the view, holding the
 * background and the photos (each with a frame), with the sticker and graffiti layers laid over
 * it. A tap selects the topmost photo under the finger; one finger drags a photo, two fingers
 * scale and rotate it.
 */
public class PicFreestyleView extends FrameLayout {
    /**
     * Draw order, bottom to top; the last entry is the topmost photo, which is why findDrawer
     * searches from the end.
     */
    private final List<FreestyleDrawer> drawers = new ArrayList<>();
    private final StickerView stickerView;
    private final GraffitiView graffitiView;
    /**
     * Set in onMeasure in view coordinates; every child, touch and placement calculation is
     * relative to it.
     */
    private final Rect canvasRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single-finger drag only starts once the finger has moved farther than this from where it
     * went down.
     */
    private final int touchSlop;
    /**
     * Width divided by height; 0 or less means the canvas takes the view's own shape.
     */
    private float ratio = 1f;
    private int bgColor = Color.WHITE;
    private Bitmap bgBitmap;
    private int borderWidth;
    private boolean comparing;
    /**
     * When true, tapping the already selected photo clears the selection; when false, that tap
     * changes nothing.
     */
    private boolean canCancelSelected = true;
    private FreestyleDrawer selected;
    /**
     * The photo under the finger at ACTION_DOWN; gestures move it whether or not it is the
     * selected one.
     */
    private FreestyleDrawer touched;
    private float downX, downY, lastX, lastY, lastSpan, lastAngle;
    /**
     * Tells a tap from a drag or pinch; an ACTION_UP that follows any movement selects nothing.
     */
    private boolean moved;
    private OnFreestyleSelectListener selectListener;
    private OnAsyncTaskListener asyncTaskListener;

    public PicFreestyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderWidth = BorderWidthCalculator.dpToPx(context, 3f);
        borderPaint.setColor(Color.WHITE);
        stickerView = new StickerView(context);
        graffitiView = new GraffitiView(context);
        // The graffiti view is added last, so it is drawn above the sticker layer.
        addView(stickerView);
        addView(graffitiView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The largest rectangle of the ratio that fits, centred; a ratio of 0 or less fills the view.
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        // Math.max(h, 1) keeps a zero height from dividing by zero.
        float r = ratio > 0 ? ratio : (float) w / Math.max(h, 1);
        // Example: a 1000x800 view (1.25) with ratio 1 gives 800x800 at (100,0); with ratio 2 it
        // gives 1000x500 at (0,150).
        int cw = r > (float) w / Math.max(h, 1) ? w : Math.round(h * r);
        int ch = r > (float) w / Math.max(h, 1) ? Math.round(w / r) : h;
        canvasRect.set((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured to exactly the canvas size, so overlay coordinates match the
            // photos' coordinates.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(canvasRect.left, canvasRect.top, canvasRect.right, canvasRect.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Photos and background are painted before super.dispatchDraw, so the sticker and graffiti
        // children appear over them; the translate puts the origin at the canvas corner.
        canvas.save();
        canvas.clipRect(canvasRect);
        canvas.translate(canvasRect.left, canvasRect.top);
        drawContent(canvas, canvasRect.width(), canvasRect.height(), borderWidth);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    /** Background colour, background image (centre-crop), then the photos bottom to top. */
    private void drawContent(Canvas canvas, int w, int h, float border) {
        canvas.drawColor(bgColor);
        Bitmap bg = bgBitmap;
        if (bg != null && !bg.isRecycled()) {
            // Centre-crop: the larger scale covers both sides. Example: a 400x200 bitmap on an
            // 800x800 canvas scales by max(2, 4) = 4 to 1600x800 and shifts left by 400.
            float scale = Math.max((float) w / bg.getWidth(), (float) h / bg.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bg.getWidth() * scale) / 2f, (h - bg.getHeight() * scale) / 2f);
            canvas.drawBitmap(bg, matrix, paint);
        }
        // Iterates a copy, so a change to drawers during the loop does not affect this pass.
        for (FreestyleDrawer drawer : new ArrayList<>(drawers)) {
            // While the compare button is held, the selected photo (or every photo) shows its source.
            boolean original = comparing && (selected == null || selected == drawer);
            drawer.draw(canvas, original ? drawer.getSrcBitmap() : drawer.getShowBitmap(), w, h, border, borderPaint, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts the event to canvas coordinates, the space findDrawer and the placement deltas
        // use.
        float x = event.getX() - canvasRect.left, y = event.getY() - canvasRect.top;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findDrawer(x, y);
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline span and angle as the second finger lands; each later move is measured
                // against them.
                lastSpan = span(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down becomes the drag reference.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep) - canvasRect.left;
                lastY = event.getY(keep) - canvasRect.top;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) break;
                if (event.getPointerCount() > 1) {
                    float span = span(event), angle = angle(event);
                    // Scale is the span ratio, e.g. 300 / 200 = 1.5, and rotation is the angle
                    // change in degrees; a zero starting span skips the step to avoid dividing by
                    // zero.
                    if (lastSpan > 0) touched.setPlacement(0f, 0f, span / lastSpan, angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                    moved = true;
                } else if (moved || Math.hypot(x - downX, y - downY) > touchSlop) {
                    touched.setPlacement((x - lastX) / canvasRect.width(), (y - lastY) / canvasRect.height(), 1f, 0f);
                    lastX = x;
                    lastY = y;
                    moved = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap on empty canvas passes null and so clears the selection.
                if (!moved) onTap(touched);
                break;
        }
        // Consumes every event, so this view receives the rest of each gesture.
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // Direction from pointer 0 to pointer 1 in degrees, from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /** Topmost photo under the canvas point, or null. */
    private FreestyleDrawer findDrawer(float x, float y) {
        for (int i = drawers.size() - 1; i >= 0; i--) {
            if (drawers.get(i).contains(x, y, canvasRect.width(), canvasRect.height())) return drawers.get(i);
        }
        return null;
    }

    private void onTap(FreestyleDrawer hit) {
        FreestyleDrawer previous = selected;
        // The listener hears of a clearing only if something was selected. A new selection reports
        // onFreestyleSelected only when nothing was selected before, and
        // onSelectedFreestyleChanged in every case.
        if (hit == null || (hit == previous && canCancelSelected)) {
            selected = null;
            if (previous != null && selectListener != null) selectListener.onFreestyleUnselected();
        } else if (hit != previous) {
            selected = hit;
            if (selectListener != null) {
                if (previous == null) selectListener.onFreestyleSelected(hit);
                selectListener.onSelectedFreestyleChanged(hit);
            }
        }
        invalidate();
    }

    /**
     * Replaces every drawer, numbering them by position, then applies a FreestyleRes built from
     * the photo count.
     */
    public void setPhotos(List<Bitmap> bitmaps, List mediaItems) {
        drawers.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            drawers.add(new FreestyleDrawer(this, i, bitmaps.get(i)));
        }
        new FreestyleRes(bitmaps.size()).applyTo(drawers);
        invalidate();
    }

    public void setFreestyleRes(FreestyleRes res) {
        res.applyTo(drawers);
        invalidate();
    }

    public FreestyleDrawer getCurSelectedFreestyleDrawer() {
        return selected;
    }

    /** Clears the selection without telling the listener. */
    public void cancelSelectedFreestyle() {
        selected = null;
        invalidate();
    }

    public void setCanCancelAlreadySelectedFreestyle(boolean canCancel) {
        canCancelSelected = canCancel;
    }

    /**
     * Same as setCanCancelAlreadySelectedFreestyle(false).
     */
    public void keepSelectedFreestyle() {
        canCancelSelected = false;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Pixel steps are turned into canvas fractions, as in a drag; nothing happens without a
     * selection.
     */
    private void nudgeSelected(float dx, float dy, float scale, float degrees) {
        if (selected == null) return;
        selected.setPlacement(dx / canvasRect.width(), dy / canvasRect.height(), scale, degrees);
        invalidate();
    }

    public void moveLeft() {
        // Each call moves the selected photo by 6 dp.
        nudgeSelected(-BorderWidthCalculator.dpToPx(getContext(), 6f), 0, 1f, 0f);
    }

    public void moveRight() {
        nudgeSelected(BorderWidthCalculator.dpToPx(getContext(), 6f), 0, 1f, 0f);
    }

    public void moveUp() {
        nudgeSelected(0, -BorderWidthCalculator.dpToPx(getContext(), 6f), 1f, 0f);
    }

    public void moveDown() {
        nudgeSelected(0, BorderWidthCalculator.dpToPx(getContext(), 6f), 1f, 0f);
    }

    public void zoomIn() {
        // 1.07 and 0.93 are not inverses: a zoomIn followed by a zoomOut leaves a scale of 0.9951.
        nudgeSelected(0, 0, 1.07f, 0f);
    }

    public void zoomOut() {
        nudgeSelected(0, 0, 0.93f, 0f);
    }

    public void rotate(float degrees) {
        nudgeSelected(0, 0, 1f, degrees);
    }

    public void flipHorizontal() {
        // true flips horizontally, false vertically.
        if (selected != null) selected.flip(true);
        invalidate();
    }

    public void flipVertical() {
        if (selected != null) selected.flip(false);
        invalidate();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The canvas rectangle is only recomputed in onMeasure, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    public void setBorderWidth(int px) {
        borderWidth = px;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBgRes(BackgroundRes res) {
        if (res == null) return;
        // A colour replaces any background image; an image keeps the old colour underneath it.
        if (res.isColor()) {
            bgColor = res.getColor();
            bgBitmap = null;
            invalidate();
        } else {
            // Loaded in a runnable posted to the UI thread, sized to canvasRect as it is when the
            // runnable runs.
            post(() -> {
                bgBitmap = res.loadBitmap(getContext(), canvasRect.width(), canvasRect.height());
                invalidate();
            });
        }
    }

    /** DOWN shows the sources, UP (or cancel) the effects again. */
    public void onCompareTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // Any other action leaves the compare state as it is and only redraws.
        if (action == MotionEvent.ACTION_DOWN) comparing = true;
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) comparing = false;
        invalidate();
    }

    public void setFilterRes(FilterRes res) {
        applyEffect(drawer -> drawer.setFilterRes(res));
    }

    public void setGlitchRes(FilterOption res) {
        applyEffect(drawer -> drawer.setGlitchRes(res));
    }

    public void setLeakRes(LeakRes res) {
        applyEffect(drawer -> drawer.setLeakRes(res));
    }

    /** Sets the effect on the selected photo, or on every photo when none is selected, in the background. */
    private void applyEffect(EffectSetter setter) {
        // The targets are fixed when the call is made; selecting another photo later does not
        // change them.
        List<FreestyleDrawer> targets = selected != null ? Collections.singletonList(selected) : new ArrayList<>(drawers);
        // Started on the caller's thread, but finished on the executor thread, so a listener must
        // switch threads before it touches views.
        if (asyncTaskListener != null) asyncTaskListener.onAsyncTaskStarted(this);
        BackgroundExecutor.execute(() -> {
            for (FreestyleDrawer drawer : targets) {
                // The effect is stored first and then applied, for each drawer in turn.
                setter.set(drawer);
                drawer.applyEffects();
            }
            if (asyncTaskListener != null) asyncTaskListener.onAsyncTaskFinished(this);
        });
    }

    private interface EffectSetter {
        void set(FreestyleDrawer drawer);
    }

    public void addSticker(Bitmap bitmap) {
        stickerView.addSticker(bitmap);
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public GraffitiView getGraffitiView() {
        return graffitiView;
    }

    /**
     * Renders the canvas at output size (shorter side 1080 px): background, photos with frames,
     * stickers (text included) and graffiti. Runs on a background thread.
     */
    public Bitmap getResultBitmap() {
        // Example: ratio 1.5 gives 1620x1080 and ratio 0.75 gives 1080x1440.
        float r = ratio > 0 ? ratio : (float) canvasRect.width() / canvasRect.height();
        int w = r > 1 ? Math.round(1080 * r) : 1080;
        int h = r > 1 ? 1080 : Math.round(1080 / r);
        // Maps view pixels to output pixels, e.g. an 800 px canvas into 1080 px gives 1.35; the
        // border width is scaled by it too.
        float outputScale = (float) w / canvasRect.width();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawContent(canvas, w, h, borderWidth * outputScale);
        for (Sticker sticker : stickerView.getStickers()) {
            // Works on a copy of the sticker's matrix, scaled after its own transform into output
            // pixels.
            Matrix matrix = new Matrix(sticker.getStickerData().getTransform().getMatrix());
            matrix.postScale(outputScale, outputScale);
            canvas.drawBitmap(sticker.getStickerData().getBitmap(), matrix, paint);
        }
        // The graffiti is created at output size, so it is drawn at the origin without scaling; a
        // null result is skipped.
        Bitmap graffiti = graffitiView.createGraffitiBitmap(w, h);
        if (graffiti != null) canvas.drawBitmap(graffiti, 0, 0, null);
        return result;
    }

    public void setOnFreestyleSelectListener(OnFreestyleSelectListener listener) {
        selectListener = listener;
    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener) {
        asyncTaskListener = listener;
    }

    public interface OnFreestyleSelectListener {
        void onFreestyleSelected(FreestyleDrawer drawer);

        void onFreestyleUnselected();

        void onSelectedFreestyleChanged(FreestyleDrawer drawer);
    }

    /**
     * onAsyncTaskFinished is called from the background executor thread.
     */
    public interface OnAsyncTaskListener {
        void onAsyncTaskStarted(PicFreestyleView view);

        void onAsyncTaskFinished(PicFreestyleView view);
    }
}
