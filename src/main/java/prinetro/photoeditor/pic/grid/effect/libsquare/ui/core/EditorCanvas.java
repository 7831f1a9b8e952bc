/*
 * Draws the editor's photo layer in three passes. First comes the background, either the image
 * centre-cropped or the plain colour, skipped in original mode. Then PicImageView draws the photo,
 * and last a border stroked around the view's edges. fitImage only sets a flag and asks for
 * layout. The next onLayout with a bitmap present then resets the display matrix to the base
 * matrix.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;

/**
 * The editor's photo layer: the photo (pan, zoom, flips of PicImageView) over a colour or image
 * background, with a border around the frame. In original mode no background is drawn.
 */
public class EditorCanvas extends PicImageView {
    /**
     * When true, onDraw skips the background and draws only the photo and the border.
     */
    private boolean originalMode;
    /**
     * Set by fitImage and cleared only once a layout runs with a bitmap. If there is no bitmap
     * yet, the refit waits for a later layout.
     */
    private boolean refit;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundImage;
    private float borderWidth;
    private int borderColor;
    /**
     * Reused on every draw; colour and width are set just before stroking.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditorCanvas(Context context) {
        super(context);
        setScaleType(ScaleHelper.ScaleType.CENTER_INSIDE);
        // Default border is 3 dp. borderColor starts at 0, so no border is drawn until a colour is
        // set.
        borderWidth = 3 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOriginalMode(boolean originalMode) {
        this.originalMode = originalMode;
        invalidate();
    }

    public boolean isOriginalMode() {
        return originalMode;
    }

    /** Fits the photo anew into the view's (next) bounds, dropping pan and zoom. */
    public void fitImage() {
        refit = true;
        requestLayout();
    }

    public Bitmap getSrc() {
        return getBitmap();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // The image is cleared because onDraw prefers the image over the colour whenever one is
        // set.
        backgroundImage = null;
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundImage(Bitmap image) {
        backgroundImage = image;
        invalidate();
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    /** The background image centre-cropped into the view. */
    public Matrix getBackgroundMatrix() {
        Matrix m = new Matrix();
        // The larger scale wins, so the image covers the whole view. For a 1080x1920 view and a
        // 1000x1000 image, s = max(1.08, 1.92) = 1.92, giving 1920x1920 with a left shift of (1080
        // − 1920) / 2 = −420. A background image must be set before this is called.
        float s = Math.max(1f * getWidth() / backgroundImage.getWidth(), 1f * getHeight() / backgroundImage.getHeight());
        m.setScale(s, s);
        m.postTranslate((getWidth() - backgroundImage.getWidth() * s) / 2f, (getHeight() - backgroundImage.getHeight() * s) / 2f);
        return m;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getDrawBorderWidth() {
        return borderWidth;
    }

    /** A rectangle half the border width inside the view's edges, so the stroke fills the edge. */
    public Path getDrawBorderPath() {
        Path path = new Path();
        // With a 6 px border the rectangle runs from 3 to the size minus 3, and the stroke spans
        // pixels 0 to 6 at each edge.
        float h = borderWidth / 2f;
        path.addRect(h, h, getWidth() - h, getHeight() - h, Path.Direction.CW);
        return path;
    }

    public void commit() {
    }

    public void refresh() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A pending refit is passed on as a changed layout, so the parent redoes its layout even
        // when the bounds are the same.
        super.onLayout(changed || refit, left, top, right, bottom);
        if (refit && getBitmap() != null) {
            refit = false;
            // Replacing the display matrix with the base matrix is what drops pan and zoom.
            getImageLocation().setDisplayMatrix(getImageLocation().getBaseMatrix());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!originalMode) {
            if (backgroundImage != null) {
                canvas.drawBitmap(backgroundImage, getBackgroundMatrix(), null);
            } else {
                canvas.drawColor(backgroundColor);
            }
        }
        // The photo goes over the background, and the border is drawn after it so it stays on top.
        super.onDraw(canvas);
        // A border is drawn only with a positive width and a non-zero colour, so colour 0 means no
        // border.
        if (borderWidth > 0f && borderColor != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(getDrawBorderPath(), borderPaint);
        }
    }
}
