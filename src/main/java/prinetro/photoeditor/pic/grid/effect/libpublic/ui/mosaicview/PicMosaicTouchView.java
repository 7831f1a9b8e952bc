/*
 * Turns touches on an image view into single-finger strokes in coordinates relative to the
 * displayed image, and hands gestures with more than one finger to the parent PicImageView.
 * onTouchEvent records the down point, starts a stroke once a move passes the touch slop, keeps
 * converting moves while the stroke lasts and ends it on up or cancel, each time through
 * dispatchNormalizedTouch and toNormalizedCoords. The flags locked, dragging and multiTouch carry
 * state across the events of one gesture. initViews must run before any touch, because the
 * conversion reads the cached image location.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.mosaicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;

public class PicMosaicTouchView extends PicImageView {
    public interface OnMosaicTouchListener {
    }

    private boolean locked = false;
    private boolean dragging = false;
    private boolean multiTouch = false;
    private float downX;
    private float downY;
    /**
     * Scaled touch slop in pixels; a single finger must move farther than this on either axis from
     * the down point before its moves count as a stroke.
     */
    private int touchSlop;
    private PicImageView.ImageLocation imageLocation;

    public PicMosaicTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Copies the first pointer's view position into a two-element array and converts it in place,
     * since toNormalizedCoords allows input and output to be one array.
     */
    private void dispatchNormalizedTouch(boolean start, MotionEvent event) {
        float[] normalized = new float[]{event.getX(), event.getY()};
        toNormalizedCoords(normalized, normalized);
    }

    // Maps view coordinates to the 0..1 range of the displayed image.
    private void toNormalizedCoords(float[] eventXy, float[] normalizedPointXy) {
        float[] topLeft = imageLocation.getDisplayTopLeft();
        float[] bottomRight = imageLocation.getDisplayBottomRight();
        // Example: display left 100, right 500, touch x 300 gives (300 - 100) / 400 = 0.5; touches
        // outside the image give values below 0 or above 1.
        normalizedPointXy[0] = (eventXy[0] - topLeft[0]) / (bottomRight[0] - topLeft[0]);
        normalizedPointXy[1] = (eventXy[1] - topLeft[1]) / (bottomRight[1] - topLeft[1]);
    }

    public void setOnMosaicTouchListener(OnMosaicTouchListener onMosaicTouchListener) {
    }

    private void initViews() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setScaleType(PicImageView.ScaleHelper.ScaleType.CENTER_INSIDE);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        imageLocation = getImageLocation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The parent sees every down so it can track a later pinch, and the down point
                // becomes the origin for the slop test.
                super.onTouchEvent(event);
                if (!locked) {
                    downX = event.getX();
                    downY = event.getY();
                    dispatchNormalizedTouch(false, event);
                }
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                if (!locked && dragging) {
                    dispatchNormalizedTouch(false, event);
                }
                // Clearing both flags lets the next gesture start as a fresh single-finger stroke.
                multiTouch = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger before any stroke has started hands the gesture to the parent
                // and marks it multi-touch until up or cancel.
                if (event.getPointerCount() > 1 && !dragging) {
                    super.onTouchEvent(event);
                    multiTouch = true;
                } else if (!locked && !multiTouch) {
                    boolean intentional = false;
                    if (!dragging) {
                        float x = event.getX();
                        float y = event.getY();
                        float xDiff = x - downX;
                        float yDiff = y - downY;
                        // Slop is tested per axis: with slop 8 and down at (100, 100), a move to
                        // (105, 109) starts the stroke because the y difference 9 exceeds 8.
                        if (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop) {
                            intentional = true;
                            dragging = true;
                            dispatchNormalizedTouch(true, event);
                        }
                    }
                    // intentional stops the move that crossed the slop from being dispatched a
                    // second time.
                    if (dragging && !intentional) {
                        dispatchNormalizedTouch(false, event);
                    }
                } else {
                    super.onTouchEvent(event);
                    multiTouch = true;
                }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
