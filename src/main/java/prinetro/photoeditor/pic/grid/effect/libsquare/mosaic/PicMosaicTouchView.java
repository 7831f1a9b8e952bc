/*
 * An image view that turns single-finger drags into mosaic strokes and reports them to one
 * listener, with coordinates given as fractions of the displayed image. A stroke begins only once
 * a drag passes the system touch slop. Every move after that is reported, and so is the final up
 * or cancel. Multi-finger moves go to the PicImageView base class, and every event is consumed and
 * triggers a redraw.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;

public class PicMosaicTouchView extends PicImageView {
    private MosaicTouchListener listener;
    private int touchSlop;
    /**
     * Cached once in initViews, and mapToImage reads its display corners for every reported point.
     */
    private ImageLocation imageLocation;
    private boolean touchDisabled = false;
    private float downX;
    private float downY;
    /**
     * mosaicActive is true from the slop crossing until up or cancel. multiTouch marks a gesture
     * that has been handed to the base class, and both are reset on up or cancel.
     */
    private boolean mosaicActive = false;
    private boolean multiTouch = false;

    public interface MosaicTouchListener {
        void onMosaicTouch(PicMosaicTouchView view, boolean start, MotionEvent event, float x, float y);
    }

    private void notifyListener(boolean start, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] mapPoints = new float[]{x, y};
        // The same array is used as input and output, so the view coordinates are overwritten by
        // the image fractions.
        mapToImage(mapPoints, mapPoints);
        if (this.listener != null) {
            this.listener.onMosaicTouch(this, start, event, mapPoints[0], mapPoints[1]);
        }
    }

    // Maps view coordinates to fractions of the displayed image bounds.
    private void mapToImage(float[] coord, float[] mapCoord) {
        float[] topLeft = this.imageLocation.getDisplayTopLeft();
        float[] bottomRight = this.imageLocation.getDisplayBottomRight();
        // With left 100 and right 500, a touch at x 300 maps to (300 - 100) / 400 = 0.5. Touches
        // outside the image give values below 0 or above 1, because nothing clamps them.
        mapCoord[0] = (coord[0] - topLeft[0]) / (bottomRight[0] - topLeft[0]);
        mapCoord[1] = (coord[1] - topLeft[1]) / (bottomRight[1] - topLeft[1]);
    }

    private void initViews() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setScaleType(PicImageView.ScaleHelper.ScaleType.CENTER_INSIDE);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.imageLocation = getImageLocation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean start = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event reaches the base class and is also reported with start false,
                // before any slop check, and its position becomes the origin for the slop test.
                super.onTouchEvent(event);
                if (!this.touchDisabled) {
                    this.downX = event.getX();
                    this.downY = event.getY();
                    notifyListener(false, event);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                // The up is reported only if a stroke actually started, and the flags are cleared
                // so the next gesture begins fresh.
                if (!this.touchDisabled && this.mosaicActive) {
                    notifyListener(false, event);
                }
                this.multiTouch = false;
                this.mosaicActive = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move continues as a stroke only with a single pointer or a stroke already
                // running. Otherwise the base class gets it and multiTouch stays set, so later
                // single-finger moves in that gesture also go to the base class.
                if (event.getPointerCount() <= 1 || this.mosaicActive) {
                    if (!this.touchDisabled && !this.multiTouch) {
                        float x = event.getX();
                        float y = event.getY();
                        // The first move past the slop on either axis is reported with start true,
                        // and the start flag keeps that same event from also being sent again
                        // below with start false.
                        if (!this.mosaicActive && (Math.abs(x - this.downX) > this.touchSlop || Math.abs(y - this.downY) > this.touchSlop)) {
                            this.mosaicActive = true;
                            start = true;
                            notifyListener(true, event);
                        }
                        if (this.mosaicActive && !start) {
                            notifyListener(false, event);
                        }
                        break;
                    }
                    super.onTouchEvent(event);
                    this.multiTouch = true;
                    break;
                }
                super.onTouchEvent(event);
                this.multiTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                super.onTouchEvent(event);
                break;
        }
        invalidate();
        // Returning true on every event keeps the whole gesture coming to this view.
        return true;
    }

    public void setOnMosaicTouchListener(MosaicTouchListener listener) {
        this.listener = listener;
    }

    public PicMosaicTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
