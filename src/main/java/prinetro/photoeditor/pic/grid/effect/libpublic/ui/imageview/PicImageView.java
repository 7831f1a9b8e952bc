/*
 * Draws one bitmap through a display matrix and lets the user drag, pinch and double tap it,
 * easing it back inside set limits when a gesture ends. An inner ImageLocation keeps a base matrix
 * fitted to the view by scale type, rotation and mirroring, the display matrix actually drawn, and
 * the image corners mapped through each. Touch moves edit the display matrix directly; on release
 * snapToBounds starts a Scroller-driven zoom or pan that computeScroll replays frame by frame from
 * a stored start matrix, while flips and the public pan and zoom calls run short ValueAnimators
 * inside ImageLocation, which refuse to start while either kind of animation runs. setBitmap must
 * come first: it marks needsLayout and requests layout, and onLayout then builds the fitted matrix
 * and the zoom limits.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;

public class PicImageView extends View {
    /**
     * Values of animMode: ANIM_NONE means computeScroll has nothing to replay, ANIM_FLY_TO replays
     * a translation and ANIM_ZOOM_TO a scale about the stored pivot.
     */
    private static final int ANIM_FLY_TO = 0;
    private static final int ANIM_NONE = -1;
    private static final int ANIM_ZOOM_TO = 1;
    /**
     * Scroller distance used as the progress scale: ScrollHelper runs the Scroller from 0 to 1000
     * and divides by this, so progress has a resolution of one thousandth.
     */
    private static final int CHANGE_SPEED = 1000;
    private static final int DEFAULT_DURATION = 600;
    /**
     * Default zoom limit: updateBounds allows up to this many times the fitted size, e.g. a fitted
     * width of 1000 px allows up to 8000 px.
     */
    private static final float MAX_SCALE = 8.0f;
    /**
     * Serves twice: as the damping factor for pinch movement past the limits, and as the one-half
     * used to center an image smaller than the view in the bounds offsets and to set the
     * double-tap threshold at half the maximum width.
     */
    private static final float MOVE_FACTOR = 0.5f;
    /**
     * Keeps 40% of a pinch step's scale change once it would cross the limits, so a step of 1.1
     * becomes 1.04.
     */
    private static final float ZOOM_FACTOR = 0.4f;
    private Bitmap bitmap;
    /**
     * Fitted matrix rebuilt in onLayout from the scale type, rotation and mirror flags; it becomes
     * the base and, on a reset, the display matrix too.
     */
    private Matrix fitMatrix;
    private GestureDetector gestureDetector;
    private ImageGestureListener gestureListener;
    /**
     * Display matrix at the start of a Scroller animation; computeScroll resets to it every frame.
     * exceedsBounds also writes its trial matrix here.
     */
    private Matrix animStartMatrix;
    private ImageInfo imageInfo;
    private ImageLocation imageLocation;
    private ScrollHelper scrollHelper;
    private ScaleHelper.ScaleType scaleType;
    /**
     * Copy of the display matrix taken the first time a damped step still leaves the limits; when
     * hasSavedMatrix is set, snapToBounds returns toward it, shifted into the view.
     */
    private Matrix savedMatrix;
    private float maxScale;
    /**
     * Largest allowed displayed width and height, fitted size times maxScale rounded to whole
     * pixels; set only by updateBounds during a refit in onLayout.
     */
    private float maxWidth;
    private float maxHeight;
    /**
     * Previous positions of the first pointer (lastX, lastY) and the second (lastX2, lastY2), used
     * to turn each move into a delta.
     */
    private float lastX;
    private float lastY;
    private float lastX2;
    private float lastY2;
    /**
     * Distance between the two pointers at the previous two-finger move; the new distance over it
     * is the step scale. It is first set on the move after ACTION_POINTER_DOWN, which applies no
     * change.
     */
    private float lastSpan;

    /**
     * Scratch arrays that exceedsBounds maps the image corners into through its trial matrix.
     */
    private float[] scaledTopLeft;
    private float[] scaledBottomRight;

    private int animMode;
    /**
     * True while computeScroll is replaying a Scroller animation; ImageLocation's animators will
     * not start while it is set.
     */
    private boolean isAnimating;
    /**
     * Set when a double-tap zoom starts and cleared on the next ACTION_DOWN; while set, moves
     * don't stop the running zoom and ACTION_UP skips snapToBounds.
     */
    private boolean doubleTapping;
    /**
     * Set by ACTION_POINTER_DOWN so the next two-finger move only records positions and span
     * instead of applying a step against stale values.
     */
    private boolean twoFingerDown;
    /**
     * Set when a pointer lifts; the next move only records positions, since the pointer indexes
     * may now refer to other fingers than the stored positions.
     */
    private boolean pointerUpPending;
    /**
     * Gates the double-tap zoom in TouchGestureListener; the listener's onDoubleTap still fires
     * when it is false.
     */
    private boolean doubleTapEnabled;
    private boolean hasSavedMatrix;
    private int lastHeight;
    /**
     * Forces onLayout to refit and reset both matrices even when the view size is unchanged; set
     * by setBitmap on a new or resized image.
     */
    private boolean needsLayout;
    /**
     * View size at the previous layout, 0 before the first one; onLayout uses it to rescale the
     * pan when the size changes.
     */
    private int lastWidth;

    /**
     * Both constructors set the same defaults: center-crop fitting, maximum zoom 8, no animation
     * and all gesture flags cleared, then build the helpers in initViews.
     */
    public PicImageView(Context context) {
        super(context);
        this.scaleType = ScaleHelper.ScaleType.CENTER_CROP;
        this.scaledTopLeft = new float[2];
        this.scaledBottomRight = new float[2];
        this.maxScale = MAX_SCALE;
        this.animMode = ANIM_NONE;
        this.pointerUpPending = false;
        this.twoFingerDown = false;
        this.doubleTapping = false;
        this.doubleTapEnabled = false;
        this.hasSavedMatrix = false;
        this.needsLayout = false;
        this.initViews();
    }

    public PicImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scaleType = ScaleHelper.ScaleType.CENTER_CROP;
        this.scaledTopLeft = new float[2];
        this.scaledBottomRight = new float[2];
        this.maxScale = MAX_SCALE;
        this.animMode = ANIM_NONE;
        this.pointerUpPending = false;
        this.twoFingerDown = false;
        this.doubleTapping = false;
        this.doubleTapEnabled = false;
        this.hasSavedMatrix = false;
        this.needsLayout = false;
        this.initViews();
    }

    /**
     * Records only the first snapshot per crossing; later calls keep it until hasSavedMatrix is
     * cleared by ACTION_DOWN, by a step back within limits, or by snapToBounds.
     */
    private void saveDisplayMatrix() {
        if (!this.hasSavedMatrix) {
            this.hasSavedMatrix = true;
            this.savedMatrix.set(this.imageLocation.getDisplayMatrix());
        }
    }

    /**
     * scaleDisplay and translateDisplay post-apply a change to the display matrix, so it acts in
     * view coordinates after the existing transform, then refresh the cached corners and schedule
     * a redraw.
     */
    private void scaleDisplay(float sx, float sy, float cx, float cy) {
        this.imageLocation.scaleBy(sx, sy, cx, cy);
        this.invalidate();
    }

    private void translateDisplay(float dx, float dy) {
        this.imageLocation.translateBy(dx, dy);
        this.invalidate();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * A fitted 1080 x 720 image at maxScale 8 gives limits of 8640 x 5760. Since this runs only
     * from onLayout, a new maxScale takes effect at the next refit.
     */
    private void updateBounds() {
        this.maxWidth = Math.round(this.imageLocation.getBaseWidth() * this.maxScale);
        this.maxHeight = Math.round(this.imageLocation.getBaseHeight() * this.maxScale);
    }

    private int measureSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;
        switch (mode) {
            // EXACTLY uses the given size and AT_MOST uses the bitmap size up to the given size;
            // any other mode gives 0.
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, size);
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * The location is created before ImageInfo so ImageInfo can keep a reference to it; the
     * gesture detector passes taps and long presses to TouchGestureListener.
     */
    private void initViews() {
        this.imageLocation = new ImageLocation();
        this.scrollHelper = new ScrollHelper(new Scroller(this.getContext()));
        this.animStartMatrix = new Matrix();
        this.fitMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.imageInfo = new ImageInfo();
        this.imageInfo.setLocation(this.imageLocation);
        this.gestureDetector = new GestureDetector(this.getContext(), new TouchGestureListener());
    }

    // Tells whether scaling the current display matrix would leave the allowed size range.
    private boolean exceedsBounds(float sx, float sy, float cx, float cy) {
        // The step is checked on its result, not alone: with fitted width 1000, maximum 8000 and
        // current width 7000, sx 1.2 gives 8400, which exceeds the limit.
        this.animStartMatrix.set(this.imageLocation.getDisplayMatrix());
        this.animStartMatrix.postScale(sx, sy, cx, cy);
        this.animStartMatrix.mapPoints(this.scaledTopLeft, this.imageLocation.getImageTopLeft());
        this.animStartMatrix.mapPoints(this.scaledBottomRight, this.imageLocation.getImageBottomRight());
        // abs keeps the size positive when the matrix mirrors the image and the mapped corners
        // swap sides.
        float newWidth = Math.abs(this.scaledBottomRight[0] - this.scaledTopLeft[0]);
        float newHeight = Math.abs(this.scaledBottomRight[1] - this.scaledTopLeft[1]);
        return newWidth > this.maxWidth || newWidth < this.imageLocation.getBaseWidth() || newHeight > this.maxHeight || newHeight < this.imageLocation.getBaseHeight();
    }

    /**
     * Runs when a gesture or an animated pan or zoom ends. Without a saved matrix it only pans the
     * image back so no gap shows at an edge. With one it clears the flag and first corrects the
     * zoom: too small is scaled up to the fitted width, too large down to the maximum, and a width
     * in range falls back to the pan.
     */
    private void snapToBounds() {
        if (!this.hasSavedMatrix) {
            float[] offset = this.boundsOffset(this.imageLocation);
            float tx = offset[0];
            float ty = offset[1];
            // Offsets that round to zero, under half a pixel, start no animation.
            if ((Math.round(tx) != 0 || Math.round(ty) != 0)) {
                this.flingBy(tx, ty);
            }
        } else {
            this.hasSavedMatrix = false;
            float[] topLeft = this.imageLocation.getDisplayTopLeft();
            float width = this.imageLocation.getDisplayWidth();
            float scale;
            // Correction factor for the width: fitted 1000 and current 800 give 1.25; maximum 8000
            // and current 10000 give 0.8.
            if (width < this.imageLocation.getBaseWidth()) {
                scale = this.imageLocation.getBaseWidth() / width;
            } else if (width > this.maxWidth) {
                scale = this.maxWidth / width;
            } else {
                scale = 1.0F;
            }

            if (scale != 1.0F) {
                // Outside center-crop, a too-small image is zoomed up so its top-left lands on the
                // fitted top-left. In center-crop, or when shrinking from beyond the maximum, the
                // saved matrix is the target instead.
                if (this.scaleType != ScaleHelper.ScaleType.CENTER_CROP && !(scale < 1.0F)) {
                    if (scale > 1.0F) {
                        float[] pivot = this.computeScalePivot(topLeft, this.imageLocation.getBaseTopLeft(), scale);
                        this.zoomTo(scale, scale, pivot[0], pivot[1]);
                    }
                } else {
                    // getDisplayTopLeft returns the live cached array, which later display updates
                    // overwrite, so its current value is copied first.
                    float[] storedTopLeft = new float[2];
                    System.arraycopy(topLeft, 0, storedTopLeft, 0, 2);
                    // The saved matrix itself is shifted into the view; its width over the current
                    // width gives the factor z, and the pivot makes the current top-left land on
                    // the shifted saved top-left.
                    float[] offset = this.boundsOffsetFor(this.savedMatrix);
                    this.savedMatrix.postTranslate(offset[0], offset[1]);
                    float[] newTopLeft = new float[2];
                    float[] newBottomRight = new float[2];
                    this.savedMatrix.mapPoints(newTopLeft, this.imageLocation.getImageTopLeft());
                    this.savedMatrix.mapPoints(newBottomRight, this.imageLocation.getImageBottomRight());
                    float z = (newBottomRight[0] - newTopLeft[0]) / width;
                    float[] pivot = this.computeScalePivot(storedTopLeft, newTopLeft, z);
                    this.zoomTo(z, z, pivot[0], pivot[1]);
                }
            } else {
                float[] offset = this.boundsOffset(this.imageLocation);
                float tx = offset[0];
                float ty = offset[1];
                if ((Math.round(tx) != 0 || Math.round(ty) != 0)) {
                    this.flingBy(tx, ty);
                }
            }
        }
    }

    public void zoomTo(float sx, float sy, float cx, float cy) {
        this.zoomToWithDuration(sx, sy, cx, cy, DEFAULT_DURATION);
    }

    /**
     * The factors are relative to the current display, not absolute. The Scroller interpolates
     * them from 1 to the target about (cx, cy): for sx 2, halfway progress gives 1.5. Any running
     * Scroller animation is stopped and replaced.
     */
    public void zoomToWithDuration(float sx, float sy, float cx, float cy, int duration) {
        if (!this.scrollHelper.isFinished()) {
            this.scrollHelper.stop();
        }
        this.animMode = ANIM_ZOOM_TO;
        this.animStartMatrix.set(this.imageLocation.getDisplayMatrix());
        this.scrollHelper.setPayload(new PointF(cx, cy));
        this.scrollHelper.startScroll(1.0F, 1.0F, sx - 1.0F, sy - 1.0F, duration);
        this.invalidate();
    }

    public void flingBy(float dx, float dy) {
        this.flingByWithDuration(dx, dy, DEFAULT_DURATION);
    }

    /**
     * Animates a pan of dx, dy from the current display matrix; a zero offset starts nothing,
     * though a running animation is still stopped.
     */
    public void flingByWithDuration(float dx, float dy, int duration) {
        if (!this.scrollHelper.isFinished()) {
            this.scrollHelper.stop();
        }
        if (dx != 0.0F || dy != 0.0F) {
            this.animMode = ANIM_FLY_TO;
            this.animStartMatrix.set(this.imageLocation.getDisplayMatrix());
            this.scrollHelper.startScroll(0.0F, 0.0F, dx, dy, duration);
            this.invalidate();
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public ImageInfo getImageInfo() {
        return this.imageInfo;
    }

    public ImageLocation getImageLocation() {
        return this.imageLocation;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    public ScaleHelper.ScaleType getScaleType() {
        return this.scaleType;
    }

    public void flipVertical() {
        this.imageLocation.flipVertical();
    }

    public void flipHorizontal() {
        this.imageLocation.flipHorizontal();
    }

    /**
     * Called by the framework while drawing. Each frame resets the display to the start matrix and
     * applies the full interpolated change, so no error builds up across frames; the invalidate
     * inside translateDisplay or scaleDisplay schedules the next frame, which keeps the loop going
     * until the Scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (this.animMode == ANIM_NONE) {
            this.isAnimating = false;
        } else if (this.scrollHelper != null && this.scrollHelper.advance()) {
            // advance() is also true on the last frame, which applies the final value.
            this.isAnimating = true;
            this.imageLocation.getDisplayMatrix().set(this.animStartMatrix);
            if (this.animMode == ANIM_FLY_TO) {
                this.translateDisplay(this.scrollHelper.getCurrentX(), this.scrollHelper.getCurrentY());
            } else if (this.animMode == ANIM_ZOOM_TO) {
                PointF pointF = (PointF) this.scrollHelper.getPayload();
                if (pointF != null) {
                    this.scaleDisplay(this.scrollHelper.getCurrentX(), this.scrollHelper.getCurrentY(), pointF.x, pointF.y);
                }
            }
        } else {
            // Reached once the Scroller is finished or was stopped; a stopped animation leaves its
            // last applied frame in place.
            this.animMode = ANIM_NONE;
            this.isAnimating = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a bitmap or with a recycled one; the bitmap is drawn with a
        // null paint.
        if (this.bitmap != null && !this.bitmap.isRecycled() && this.imageLocation.getDisplayMatrix() != null) {
            canvas.drawBitmap(this.bitmap, this.imageLocation.getDisplayMatrix(), null);
        }
    }

    /**
     * Refits only when the bounds changed or needsLayout is set, and only with a usable bitmap.
     * The mirror flags are added to the fit as a flip about the view center. If the display still
     * equals the base, or a new bitmap is pending, both matrices are reset to the fit; otherwise
     * the current pan and zoom carry over to the new size.
     */
    @Override
    protected void onLayout(boolean isRectChanged, int left, int top, int right, int bottom) {
        super.onLayout(isRectChanged, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        if ((isRectChanged || this.needsLayout) && this.bitmap != null && !this.bitmap.isRecycled()) {
            ScaleHelper.computeDrawMatrix(this.fitMatrix, this.scaleType, (float) this.getWidth(), (float) this.getHeight(), this.bitmap.getWidth(), this.bitmap.getHeight(), this.imageLocation.rotation);
            if (this.imageLocation.mirrorX || this.imageLocation.mirrorY) {
                float cx = (float) this.getWidth() / 2.0F;
                float cy = (float) this.getHeight() / 2.0F;
                this.fitMatrix.postScale(this.imageLocation.mirrorX ? -1.0F : 1.0F, this.imageLocation.mirrorY ? -1.0F : 1.0F, cx, cy);
            }
            Matrix base = this.imageLocation.getBaseMatrix();
            if (this.imageLocation.getDisplayMatrix().equals(base) || this.needsLayout) {
                this.imageLocation.setBaseMatrix(this.fitMatrix);
                this.imageLocation.setDisplayMatrix(this.fitMatrix);
            } else {
                // Keep the user's pan and zoom relative to the new view size.
                int lastW = this.lastWidth;
                int lastH = this.lastHeight;
                float[] oldCenter = this.imageLocation.getBaseCenter();
                float[] newCenter = this.imageLocation.getDisplayCenter();
                float dx = newCenter[0] - oldCenter[0];
                float dy = newCenter[1] - oldCenter[1];
                // The pan, taken as the display center's offset from the old fitted center, is
                // scaled by the size ratio: 100 px right in a 1000 px wide view becomes 50 px in a
                // 500 px one. Before any earlier layout the stored size is 0 and the pan is
                // dropped.
                float ddx = lastW > 0 && lastH > 0 ? dx / (float) lastW * (float) w : 0.0F;
                float ddy = lastW > 0 && lastH > 0 ? dy / (float) lastH * (float) h : 0.0F;
                // Zoom ratio of display to fitted size, e.g. 2000 over 1000 gives 2; a zero fitted
                // size falls back to 1.
                float sx = this.imageLocation.getBaseWidth() != 0.0F ? this.imageLocation.getDisplayWidth() / this.imageLocation.getBaseWidth() : 1.0F;
                float sy = this.imageLocation.getBaseHeight() != 0.0F ? this.imageLocation.getDisplayHeight() / this.imageLocation.getBaseHeight() : 1.0F;
                // After rebuilding from the fit, the pan is applied, then the ratio about the new
                // display center, and a final bounds offset closes any edge gap at once, without
                // animation.
                this.imageLocation.setBaseMatrix(this.fitMatrix);
                this.imageLocation.setDisplayMatrix(this.fitMatrix);
                this.imageLocation.translateBy(ddx, ddy);
                float[] pivot = this.imageLocation.getDisplayCenter();
                this.imageLocation.scaleBy(sx, sy, pivot[0], pivot[1]);
                float[] offset = this.boundsOffset(this.imageLocation);
                this.imageLocation.translateBy(offset[0], offset[1]);
            }

            this.updateBounds();
            this.needsLayout = false;
        }

        // Stored on every layout, refit or not, so the next refit compares against the latest
        // size.
        this.lastWidth = w;
        this.lastHeight = h;
    }

    /**
     * Example: a 4000 px wide bitmap under an at-most 1080 spec measures 1080, a 500 px one
     * measures 500, and an unspecified spec gives 0 even with a bitmap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.setMeasuredDimension(this.measureSize(widthMeasureSpec, this.bitmap.getWidth()), this.measureSize(heightMeasureSpec, this.bitmap.getHeight()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Handles drag and pinch itself and always returns true, so the view receives the rest of each
     * gesture. The switch runs before the detector: the detector reports a double tap on the
     * second ACTION_DOWN, so doubleTapping is set after that down cleared it, and the matching
     * ACTION_UP skips snapping.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x;
        float y;
        switch (action) {
            // A new gesture clears all per-gesture flags, including the saved matrix from the last
            // one.
            case MotionEvent.ACTION_DOWN:
                this.pointerUpPending = false;
                this.twoFingerDown = false;
                this.doubleTapping = false;
                this.hasSavedMatrix = false;
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag interrupts a running snap-back or fling, but not a double-tap zoom or an
                // ImageLocation animation.
                if (!this.scrollHelper.isFinished() && !this.doubleTapping && !this.imageLocation.animating) {
                    this.scrollHelper.stop();
                }

                float scaleX;
                float scaleY;
                float centerX;
                float centerY;
                float moveX;
                float moveY;
                if (event.getPointerCount() > 1) {
                    x = event.getX(0);
                    y = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    float span = this.distance(x, y, x2, y2);
                    // Only pointers 0 and 1 are read. The step scale is the span ratio, e.g. 200
                    // px to 220 px gives 1.1; the move is the average of both pointers' deltas and
                    // is applied after the scale about the midpoint.
                    scaleX = span / this.lastSpan;
                    scaleY = span / this.lastSpan;
                    centerX = (x + x2) * 0.5F;
                    centerY = (y + y2) * 0.5F;
                    moveX = (x - this.lastX) * 0.5F + (x2 - this.lastX2) * 0.5F;
                    moveY = (y - this.lastY) * 0.5F + (y2 - this.lastY2) * 0.5F;
                    if (!this.pointerUpPending && !this.twoFingerDown) {
                        // Damp the gesture once it goes past the scale limits.
                        if (this.exceedsBounds(scaleX, scaleY, centerX, centerY)) {
                            // A step of 1.1 becomes 1.04 and a 10 px move 5 px. If even the damped
                            // step leaves the limits, the matrix before this step is saved for
                            // snapToBounds; otherwise any earlier snapshot is dropped.
                            scaleX = 1.0F + (scaleX - 1.0F) * ZOOM_FACTOR;
                            scaleY = 1.0F + (scaleY - 1.0F) * ZOOM_FACTOR;
                            moveX *= MOVE_FACTOR;
                            moveY *= MOVE_FACTOR;
                            if (this.exceedsBounds(scaleX, scaleY, centerX, centerY)) {
                                this.saveDisplayMatrix();
                            } else {
                                this.hasSavedMatrix = false;
                            }
                        } else {
                            this.hasSavedMatrix = false;
                        }

                        this.scaleDisplay(scaleX, scaleY, centerX, centerY);
                        this.translateDisplay(moveX, moveY);
                    } else {
                        // First move after a pointer goes down or up: the flags are cleared
                        // without applying a step, and the positions and span below resync.
                        this.pointerUpPending = false;
                        this.twoFingerDown = false;
                    }

                    this.lastSpan = span;
                    this.lastX = x;
                    this.lastY = y;
                    this.lastX2 = x2;
                    this.lastY2 = y2;
                } else {
                    x = event.getX();
                    y = event.getY();
                    // Skipping this move avoids a jump when the remaining finger is not the one
                    // whose position was stored.
                    if (this.pointerUpPending) {
                        this.pointerUpPending = false;
                    } else {
                        this.translateDisplay(x - this.lastX, y - this.lastY);
                    }

                    this.lastX = x;
                    this.lastY = y;
                }
                break;
            // Stores both pointers' positions as the base for the next two-finger move; lastSpan
            // is set on that move instead.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.twoFingerDown = true;
                this.lastX = event.getX(0);
                this.lastY = event.getY(0);
                this.lastX2 = event.getX(1);
                this.lastY2 = event.getY(1);
                break;
            // Ends the gesture by easing back into limits, unless this gesture started a
            // double-tap zoom.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.doubleTapping) {
                    this.snapToBounds();
                }
                break;
            // Only flags the next move; the stored positions are refreshed there.
            case MotionEvent.ACTION_POINTER_UP:
                this.pointerUpPending = true;
                break;
        }

        // The detector is fed only while a listener is set, so without one there are no tap
        // callbacks and no double-tap zoom.
        if (this.gestureListener != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * translate and scale are aliases for panBy and zoomBy.
     */
    public void translate(float dx, float dy) {
        panBy(dx, dy);
    }

    public void scale(float factor) {
        zoomBy(factor);
    }

    /**
     * Animated pan by dx, dy over 150 ms, followed by snapToBounds; ignored while another
     * animation runs.
     */
    public void panBy(float dx, float dy) {
        this.imageLocation.animateTranslate(dx, dy);
    }

    /**
     * Animated zoom by targetScale relative to the current display, about the view center, over
     * 150 ms; ignored while another animation runs, and the snap at the end can undo zoom past the
     * limits.
     */
    public void zoomBy(float targetScale) {
        this.imageLocation.animateZoom(targetScale);
    }

    /**
     * Same per-axis rule as boundsOffset, but for the image corners mapped through the given
     * matrix, with sizes taken as absolute values.
     */
    public float[] boundsOffsetFor(Matrix matrix) {
        float[] tl = new float[2];
        float[] br = new float[2];
        matrix.mapPoints(tl, this.imageLocation.getImageTopLeft());
        matrix.mapPoints(br, this.imageLocation.getImageBottomRight());
        float imgW = Math.abs(br[0] - tl[0]);
        float imgH = Math.abs(br[1] - tl[1]);
        float viewW = this.getWidth();
        float viewH = this.getHeight();
        float dx = 0.0F;
        float dy = 0.0F;
        float[] bounds = new float[]{0.0F, 0.0F};
        float[] extent = new float[]{viewW, viewH};
        // Per axis: if the leading edge has moved in from the view edge, or the trailing edge
        // falls short of the far view edge, an image smaller than the view is centered and a
        // larger one is pulled flush. On a 1000 px axis, a 1500 px image at left 100 gets -100; a
        // 600 px image at left 300 gets 200 - 300 = -100, leaving 200 px each side. An image
        // covering the axis gets 0.
        if (tl[0] > bounds[0]) {
            if (viewW > imgW) {
                dx = (viewW - imgW) * MOVE_FACTOR - tl[0];
            } else {
                dx = -tl[0];
            }
        } else if (br[0] < extent[0]) {
            if (viewW > imgW) {
                dx = (viewW - imgW) * MOVE_FACTOR - tl[0];
            } else {
                dx = extent[0] - br[0];
            }
        }

        if (tl[1] > bounds[1]) {
            if (viewH > imgH) {
                dy = (viewH - imgH) * MOVE_FACTOR - tl[1];
            } else {
                dy = -tl[1];
            }
        } else if (br[1] < extent[1]) {
            if (viewH > imgH) {
                dy = (viewH - imgH) * MOVE_FACTOR - tl[1];
            } else {
                dy = extent[1] - br[1];
            }
        }

        return new float[]{dx, dy};
    }

    /**
     * Pan needed to close edge gaps for the location's current display, using its cached corners
     * and signed sizes.
     */
    public float[] boundsOffset(ImageLocation location) {
        float[] tl = location.getDisplayTopLeft();
        float[] br = location.getDisplayBottomRight();
        float imgW = location.getDisplayWidth();
        float imgH = location.getDisplayHeight();
        float viewW = this.getWidth();
        float viewH = this.getHeight();
        float dx = 0.0F;
        float dy = 0.0F;
        float[] bounds = new float[]{0.0F, 0.0F};
        float[] extent = new float[]{viewW, viewH};
        if (tl[0] > bounds[0]) {
            if (viewW > imgW) {
                dx = (viewW - imgW) * MOVE_FACTOR - tl[0];
            } else {
                dx = -tl[0];
            }
        } else if (br[0] < extent[0]) {
            if (viewW > imgW) {
                dx = (viewW - imgW) * MOVE_FACTOR - tl[0];
            } else {
                dx = extent[0] - br[0];
            }
        }

        if (tl[1] > bounds[1]) {
            if (viewH > imgH) {
                dy = (viewH - imgH) * MOVE_FACTOR - tl[1];
            } else {
                dy = -tl[1];
            }
        } else if (br[1] < extent[1]) {
            if (viewH > imgH) {
                dy = (viewH - imgH) * MOVE_FACTOR - tl[1];
            } else {
                dy = extent[1] - br[1];
            }
        }

        return new float[]{dx, dy};
    }

    /**
     * Replacing a missing or recycled bitmap, or one of other dimensions, resets the transform:
     * the image rectangle becomes the bitmap bounds, mirroring is cleared and a refit is
     * requested. A replacement of the same dimensions keeps pan, zoom and mirroring and only
     * redraws, e.g. swapping in an edited 1080 x 1080 result. Rotation is left as is in both
     * cases.
     */
    public void setBitmap(@NonNull Bitmap newBitmap) {
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            this.needsLayout = true;
            this.bitmap = newBitmap;
            this.imageInfo.setBitmap(newBitmap);
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.imageLocation.setImageRect(0.0F, 0.0F, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
            }
            this.imageLocation.mirrorX = false;
            this.imageLocation.mirrorY = false;
            this.requestLayout();
            this.invalidate();
        } else if (this.bitmap != null && !this.bitmap.isRecycled()) {
            int oldW = this.bitmap.getWidth();
            int oldH = this.bitmap.getHeight();

            int newW = 0;
            int newH = 0;
            // A null or recycled replacement counts as 0 x 0 and so takes the reset path.
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newW = newBitmap.getWidth();
                newH = newBitmap.getHeight();
            }
            this.bitmap = newBitmap;
            this.imageInfo.setBitmap(newBitmap);
            if (oldW != newW || oldH != newH) {
                this.needsLayout = true;
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.imageLocation.setImageRect(0.0F, 0.0F, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
                }
                this.imageLocation.mirrorX = false;
                this.imageLocation.mirrorY = false;
                this.requestLayout();
            }

            this.invalidate();
        }

    }

    /**
     * Applied through updateBounds, so the limit changes at the next refit in onLayout.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnImageGestureListener(ImageGestureListener listener) {
        this.gestureListener = listener;
    }

    /**
     * Read at the next refit and by resetBaseMatrix; the current matrices are left unchanged here.
     */
    public void setScaleType(ScaleHelper.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    // Finds the fixed point of a scale that moves topLeft onto newTopLeft.
    public float[] computeScalePivot(float[] topLeft, float[] newTopLeft, float scale) {
        // Solves p + s(a - p) = b for the pivot p, giving p = (b - s a) / (1 - s). Example: a =
        // 100, b = 0, s = 2 gives p = 200, and 200 + 2(100 - 200) = 0.
        float[] out = new float[2];
        // At scale 1 no such point exists, and (0, 0) is returned.
        if (scale != 1.0F) {
            out[0] = (newTopLeft[0] - topLeft[0] * scale) / (1.0F - scale);
            out[1] = (newTopLeft[1] - topLeft[1] * scale) / (1.0F - scale);
        }

        return out;
    }

    public static abstract class ScaleHelper {
        /**
         * Centers the image in the view with the offset rounded to whole pixels, turns it about
         * the view center, then scales uniformly about that center; odd quarter turns swap the
         * image sizes. A 1080 x 1920 view and a 2000 x 1000 image give 1.92 for CENTER_CROP and
         * 0.54 for CENTER_INSIDE; turned 90 degrees, crop gives max(1.08, 0.96) = 1.08. CENTER
         * keeps scale 1.
         */
        private static void computeDrawMatrix(Matrix out, ScaleType scaleType, float viewW, float viewH, float imgW, float imgH, int rotation) {
            // Integer division drops any part of a turn, so 135 degrees acts as 90.
            int quarters = rotation / 90;
            float cx = viewW * 0.5F;
            float cy = viewH * 0.5F;
            float tx = (float) Math.round(cx - imgW * 0.5F);
            float ty = (float) Math.round(cy - imgH * 0.5F);
            float rotW = quarters % 2 == 0 ? imgW : imgH;
            float rotH = quarters % 2 == 0 ? imgH : imgW;
            float scale = 1.0F;
            if (scaleType != ScaleType.CENTER) {
                if (scaleType == ScaleType.CENTER_INSIDE) {
                    scale = Math.min(viewW / rotW, viewH / rotH);
                } else if (scaleType == ScaleType.CENTER_CROP) {
                    scale = Math.max(viewW / rotW, viewH / rotH);
                }
            }

            out.setTranslate(tx, ty);
            out.postRotate(quarters * 90, cx, cy);
            out.postScale(scale, scale, cx, cy);
        }

        public enum ScaleType {
            CENTER,
            CENTER_INSIDE,
            CENTER_CROP
        }
    }

    /**
     * onDoubleTap and onLongPress default to doing nothing; only onSingleTapUp must be supplied.
     */
    public abstract static class ImageGestureListener {
        public void onDoubleTap(PicImageView view, MotionEvent event) {
        }

        public void onLongPress(PicImageView view, MotionEvent event) {
        }

        public abstract void onSingleTapUp(PicImageView view, MotionEvent event);
    }

    /**
     * The base matrix is the fitted state that limits and resets refer to; the display matrix is
     * what onDraw uses. Each matrix change is followed by the matching update so the cached
     * corners stay in step, and the getters hand out these live arrays rather than copies.
     */
    public class ImageLocation {
        private Matrix baseMatrix;
        private Matrix displayMatrix;
        /**
         * Corners and center of the image in bitmap coordinates; resetBaseMatrix may swap the
         * corners so the top-left one is the one shown at the top left.
         */
        private float[] imageTopLeft;
        private float[] imageBottomRight;
        private float[] imageCenter;
        /**
         * The base and display arrays hold these same three points mapped through baseMatrix and
         * displayMatrix.
         */
        private float[] baseTopLeft;
        private float[] baseBottomRight;
        private float[] baseCenter;
        private float[] displayTopLeft;
        private float[] displayBottomRight;
        private float[] displayCenter;
        /**
         * Rotation in degrees, passed to computeDrawMatrix, which uses whole quarter turns.
         */
        private int rotation;
        private boolean mirrorX;
        private boolean mirrorY;
        /**
         * True while one of this class's ValueAnimators runs; they refuse to start while it or the
         * view's isAnimating is set.
         */
        private boolean animating;

        public ImageLocation() {
            this.baseMatrix = new Matrix();
            this.displayMatrix = new Matrix();
            this.imageTopLeft = new float[2];
            this.imageBottomRight = new float[2];
            this.imageCenter = new float[2];
            this.baseTopLeft = new float[2];
            this.baseBottomRight = new float[2];
            this.baseCenter = new float[2];
            this.displayTopLeft = new float[2];
            this.displayBottomRight = new float[2];
            this.displayCenter = new float[2];
            this.rotation = 0;
        }

        /**
         * Each frame rebuilds the display from the snapshot and applies a y scale of 1 - 2t about
         * the center: t = 0 gives 1, t = 0.5 gives 0 and t = 1 gives -1, a full mirror. applyFlipX
         * does the same on x.
         */
        private void applyFlipY(Matrix base, float cx, float cy, ValueAnimator anim) {
            float t = anim.getAnimatedFraction();
            this.displayMatrix.set(base);
            this.displayMatrix.postScale(1.0F, 1.0F - 2.0F * t, cx, cy);
            PicImageView.this.invalidate();
        }

        private void applyFlipX(Matrix base, float cx, float cy, ValueAnimator anim) {
            float t = anim.getAnimatedFraction();
            this.displayMatrix.set(base);
            this.displayMatrix.postScale(1.0F - 2.0F * t, 1.0F, cx, cy);
            PicImageView.this.invalidate();
        }

        /**
         * Applies the fraction t of the pan to the start snapshot, so the last frame holds the
         * full dx, dy.
         */
        private void applyTranslation(Matrix base, float dx, float dy, ValueAnimator anim) {
            float t = anim.getAnimatedFraction();
            this.displayMatrix.set(base);
            this.displayMatrix.postTranslate(dx * t, dy * t);
            PicImageView.this.invalidate();
        }

        /**
         * Scale runs from 1 to targetScale, e.g. target 2 at half gives 1.5. It records or clears
         * the saved matrix like a pinch step, so the snapToBounds call at the end can bring an
         * out-of-limit zoom back.
         */
        private void applyZoom(float targetScale, float cx, float cy, Matrix base, ValueAnimator anim) {
            float s = 1.0F + (targetScale - 1.0F) * anim.getAnimatedFraction();
            if (PicImageView.this.exceedsBounds(s, s, cx, cy)) {
                PicImageView.this.saveDisplayMatrix();
            } else {
                PicImageView.this.hasSavedMatrix = false;
            }

            this.displayMatrix.set(base);
            this.displayMatrix.postScale(s, s, cx, cy);
            PicImageView.this.invalidate();
        }

        private void updateBaseBounds() {
            this.baseMatrix.mapPoints(this.baseTopLeft, this.imageTopLeft);
            this.baseMatrix.mapPoints(this.baseBottomRight, this.imageBottomRight);
            this.baseMatrix.mapPoints(this.baseCenter, this.imageCenter);
        }

        /**
         * Requires a bitmap, which both callers check. Rebuilds the base from scale type and
         * rotation, records the base center before mirroring, then mirrors about the view center.
         */
        private void resetBaseMatrix() {
            float imgW = (float) PicImageView.this.bitmap.getWidth();
            float imgH = (float) PicImageView.this.bitmap.getHeight();
            float cx = (float) PicImageView.this.getWidth() / 2.0F;
            float cy = (float) PicImageView.this.getHeight() / 2.0F;
            ScaleHelper.computeDrawMatrix(this.baseMatrix, PicImageView.this.scaleType, (float) PicImageView.this.getWidth(), (float) PicImageView.this.getHeight(), imgW, imgH, this.rotation);
            this.baseMatrix.mapPoints(this.baseCenter, this.imageCenter);
            this.baseMatrix.postScale(this.mirrorX ? -1.0F : 1.0F, this.mirrorY ? -1.0F : 1.0F, cx, cy);
            float uprightW = this.rotation / 90 % 2 == 0 ? imgW : imgH;
            float uprightH = this.rotation / 90 % 2 == 0 ? imgH : imgW;
            // Map the unrotated fitted rectangle back into image coordinates.
            Matrix fit = new Matrix();
            // The image corners become the points that land on the screen's top-left and
            // bottom-right, so the base width and height stay positive after a flip. With mirrorX
            // and no rotation, imageTopLeft becomes (width, 0).
            ScaleHelper.computeDrawMatrix(fit, PicImageView.this.scaleType, (float) PicImageView.this.getWidth(), (float) PicImageView.this.getHeight(), uprightW, uprightH, 0);
            float[] fitTopLeft = new float[2];
            float[] fitBottomRight = new float[2];
            fit.mapPoints(fitTopLeft, new float[]{0.0F, 0.0F});
            fit.mapPoints(fitBottomRight, new float[]{uprightW, uprightH});
            Matrix inverse = new Matrix();
            this.baseMatrix.invert(inverse);
            inverse.mapPoints(this.imageTopLeft, fitTopLeft);
            inverse.mapPoints(this.imageBottomRight, fitBottomRight);
            this.updateBaseBounds();
        }

        /**
         * Widths and heights are signed differences of the mapped corners; a mirrored mapping
         * gives a negative value.
         */
        public float getBaseWidth() {
            return this.baseBottomRight[0] - this.baseTopLeft[0];
        }

        public float[] getImageTopLeft() {
            return this.imageTopLeft;
        }

        public float[] getImageBottomRight() {
            return this.imageBottomRight;
        }

        public void scaleBy(float sx, float sy, float cx, float cy) {
            this.displayMatrix.postScale(sx, sy, cx, cy);
            this.updateDisplayBounds();
        }

        /**
         * setDisplayMatrix and setBaseMatrix copy the given matrix's values; null is ignored.
         */
        public void setDisplayMatrix(Matrix m) {
            if (m != null) {
                this.displayMatrix.set(m);
                this.updateDisplayBounds();
            }
        }

        public void setBaseMatrix(Matrix m) {
            if (m != null) {
                this.baseMatrix.set(m);
                this.updateBaseBounds();
            }
        }

        /**
         * Only sets the corners in bitmap coordinates; the mapped corners are refreshed at the
         * next matrix update.
         */
        public void setImageRect(float left, float top, float right, float bottom) {
            this.imageTopLeft[0] = left;
            this.imageTopLeft[1] = top;
            this.imageBottomRight[0] = right;
            this.imageBottomRight[1] = bottom;
            this.imageCenter[0] = (left + right) * 0.5F;
            this.imageCenter[1] = (top + bottom) * 0.5F;
        }

        public void translateBy(float dx, float dy) {
            this.displayMatrix.postTranslate(dx, dy);
            this.updateDisplayBounds();
        }

        public void updateDisplayBounds() {
            this.displayMatrix.mapPoints(this.displayTopLeft, this.imageTopLeft);
            this.displayMatrix.mapPoints(this.displayBottomRight, this.imageBottomRight);
            this.displayMatrix.mapPoints(this.displayCenter, this.imageCenter);
        }

        public void flipVertical() {
            // This is ignored while any animation runs or without a bitmap. The base is rebuilt at
            // once with the new flag, while the display animates its y scale from 1 to -1 about
            // the view center over 300 ms, passing through 0 halfway.
            if (!this.animating && !PicImageView.this.isAnimating && PicImageView.this.bitmap != null) {
                this.mirrorY = !this.mirrorY;
                this.resetBaseMatrix();
                float cx = (float) PicImageView.this.getWidth() / 2.0F;
                float cy = (float) PicImageView.this.getHeight() / 2.0F;
                // Snapshot every frame rebuilds from; the frames don't refresh the cached corners,
                // so the end listener does, after clearing animating.
                Matrix base = new Matrix(this.displayMatrix);
                ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
                anim.addUpdateListener((animation) -> {
                    this.applyFlipY(base, cx, cy, animation);
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageLocation.this.animating = false;
                        ImageLocation.this.updateDisplayBounds();
                    }
                });
                anim.start();
                this.animating = true;
            }
        }

        /**
         * Horizontal counterpart of flipVertical: same guards, timing and end handling, with
         * mirrorX and a scale on x.
         */
        public void flipHorizontal() {
            if (!this.animating && !PicImageView.this.isAnimating && PicImageView.this.bitmap != null) {
                this.mirrorX = !this.mirrorX;
                this.resetBaseMatrix();
                float cx = (float) PicImageView.this.getWidth() / 2.0F;
                float cy = (float) PicImageView.this.getHeight() / 2.0F;
                Matrix base = new Matrix(this.displayMatrix);
                ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
                anim.addUpdateListener((animation) -> {
                    this.applyFlipX(base, cx, cy, animation);
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageLocation.this.animating = false;
                        ImageLocation.this.updateDisplayBounds();
                    }
                });
                anim.start();
                this.animating = true;
            }
        }

        /**
         * The frames move displayMatrix directly; the end listener refreshes the cached corners
         * before snapToBounds reads them.
         */
        public void animateTranslate(float dx, float dy) {
            if (!this.animating && !PicImageView.this.isAnimating) {
                Matrix base = new Matrix(this.displayMatrix);
                ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(150L);
                anim.addUpdateListener((animation) -> {
                    this.applyTranslation(base, dx, dy, animation);
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageLocation.this.animating = false;
                        ImageLocation.this.updateDisplayBounds();
                        PicImageView.this.snapToBounds();
                    }
                });
                anim.start();
                this.animating = true;
            }
        }

        /**
         * The pivot is fixed at the view center as it is when the call is made.
         */
        public void animateZoom(float targetScale) {
            if (!this.animating && !PicImageView.this.isAnimating) {
                float cx = (float) PicImageView.this.getWidth() / 2.0F;
                float cy = (float) PicImageView.this.getHeight() / 2.0F;
                Matrix base = new Matrix(this.displayMatrix);
                ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(150L);
                anim.addUpdateListener((animation) -> {
                    this.applyZoom(targetScale, cx, cy, base, animation);
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageLocation.this.animating = false;
                        ImageLocation.this.updateDisplayBounds();
                        PicImageView.this.snapToBounds();
                    }
                });
                anim.start();
                this.animating = true;
            }
        }

        /**
         * Getters return the live arrays and matrices; a caller needing a value across later
         * updates must copy it, as snapToBounds does.
         */
        public float[] getDisplayCenter() {
            return this.displayCenter;
        }

        public float getDisplayHeight() {
            return this.displayBottomRight[1] - this.displayTopLeft[1];
        }

        public float[] getDisplayTopLeft() {
            return this.displayTopLeft;
        }

        public float[] getDisplayBottomRight() {
            return this.displayBottomRight;
        }

        public float getDisplayWidth() {
            return this.displayBottomRight[0] - this.displayTopLeft[0];
        }

        public Matrix getDisplayMatrix() {
            return this.displayMatrix;
        }

        public float[] getBaseCenter() {
            return this.baseCenter;
        }

        public float getBaseHeight() {
            return this.baseBottomRight[1] - this.baseTopLeft[1];
        }

        public float[] getBaseTopLeft() {
            return this.baseTopLeft;
        }

        public Matrix getBaseMatrix() {
            return this.baseMatrix;
        }
    }

    /**
     * Bundles the current bitmap with the view's ImageLocation; the view fills it from initViews
     * and setBitmap through the private setters.
     */
    public static class ImageInfo {
        private Bitmap bitmap;
        private ImageLocation location;

        private void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private void setLocation(ImageLocation location) {
            this.location = location;
        }
    }

    // Uses a Scroller running from 0 to CHANGE_SPEED as the progress source for interpolating values.
    private class ScrollHelper {
        private Scroller scroller;
        /**
         * The start and range fields define the interpolated value; payload carries the pivot for
         * zoom animations.
         */
        private float startX;
        private float startY;
        private float rangeX;
        private float rangeY;
        private Object payload;

        private ScrollHelper(Scroller scroller) {
            this.scroller = scroller;
        }

        /**
         * abortAnimation marks the Scroller finished, so the next advance returns false and
         * computeScroll ends the animation without applying another frame.
         */
        private void stop() {
            this.scroller.abortAnimation();
        }

        /**
         * True while the Scroller still has a frame to report, including the final one.
         */
        private boolean advance() {
            return this.scroller.computeScrollOffset();
        }

        /**
         * Maps Scroller position 0..1000 onto start..start + range: with start 1 and range 1,
         * position 250 gives 1.25.
         */
        private float getCurrentX() {
            return (float) this.scroller.getCurrX() / CHANGE_SPEED * this.rangeX + this.startX;
        }

        private float getCurrentY() {
            return (float) this.scroller.getCurrY() / CHANGE_SPEED * this.rangeY + this.startY;
        }

        private Object getPayload() {
            return this.payload;
        }

        private boolean isFinished() {
            return this.scroller.isFinished();
        }

        private void setPayload(Object payload) {
            this.payload = payload;
        }

        /**
         * Both axes run 0 to 1000 over the duration with the Scroller's own easing; the float
         * endpoints are kept here.
         */
        private void startScroll(float startX, float startY, float rangeX, float rangeY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.rangeX = rangeX;
            this.rangeY = rangeY;
            this.scroller.startScroll(0, 0, CHANGE_SPEED, CHANGE_SPEED, duration);
        }
    }

    /**
     * Double tap zooms when enabled, and all three callbacks are passed on to the
     * ImageGestureListener.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (PicImageView.this.doubleTapEnabled) {
                PicImageView.this.doubleTapping = true;
                float imgW = PicImageView.this.imageLocation.getDisplayWidth();
                float desiredW = PicImageView.this.maxWidth * MOVE_FACTOR;
                float tx = event.getX();
                float ty = event.getY();
                float scale;

                // Above half the maximum width it zooms back to the fitted width, with the pivot
                // making the top-left land on the fitted top-left; otherwise it zooms to the
                // maximum width about the tap. With fitted 1000 and maximum 8000 the threshold is
                // 4000, so width 1000 zooms by 8 and width 5000 by 0.2.
                if (imgW > desiredW) {
                    scale = PicImageView.this.imageLocation.getBaseWidth() / imgW;
                    float[] topLeft = PicImageView.this.imageLocation.getDisplayTopLeft();
                    float[] baseTopLeft = PicImageView.this.imageLocation.getBaseTopLeft();
                    float[] pivot = PicImageView.this.computeScalePivot(topLeft, baseTopLeft, scale);
                    tx = pivot[0];
                    ty = pivot[1];
                } else {
                    scale = PicImageView.this.maxWidth / imgW;
                }

                PicImageView.this.zoomTo(scale, scale, tx, ty);
            }

            if (PicImageView.this.gestureListener != null) {
                PicImageView.this.gestureListener.onDoubleTap(PicImageView.this, event);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (PicImageView.this.gestureListener != null) {
                PicImageView.this.gestureListener.onLongPress(PicImageView.this, event);
            }

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (PicImageView.this.gestureListener != null) {
                PicImageView.this.gestureListener.onSingleTapUp(PicImageView.this, event);
            }

            return true;
        }
    }
}
