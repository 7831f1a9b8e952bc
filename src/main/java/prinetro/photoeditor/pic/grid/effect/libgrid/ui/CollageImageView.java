/*
 * Keeps one child drawer per collage cell and sizes and places each exactly at its area's rect. It
 * then paints the background colour, a centre-cropped background image and the children, each
 * clipped to a rounded rect when a corner radius is set. setCollageImageDrawers replaces the
 * children, and the style setters only store a value and redraw. Every drawer must have its
 * collage info set before the next measure or layout pass, because onMeasure and onLayout read
 * getCollageInfo().getRect() with no null check.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the background colour and image, then each cell's drawer, laid out at its area's rect.
 */
public class CollageImageView extends ViewGroup {
    /**
     * Measure and layout walk this list, not the child views, so it has to hold the same drawers
     * that were added as children.
     */
    private List<CollageImageDrawer> drawers = new ArrayList<>();
    private int bgColor = Color.WHITE;
    private Bitmap bgImage;
    private int corner;
    /**
     * Reused by every drawChild call so that drawing a frame allocates no new path.
     */
    private final Path clip = new Path();

    public CollageImageView(Context context) {
        super(context);
    }

    public void setCollageImageDrawers(List<CollageImageDrawer> drawers) {
        // The caller's list is kept by reference, so changing it later changes which drawers get
        // measured and laid out.
        this.drawers = drawers;
        removeAllViews();
        for (CollageImageDrawer drawer : drawers) {
            addView(drawer);
        }
    }

    /** The drawers move to their new areas at once (templates are not animatable). */
    public void onCollageResChanged(boolean animate) {
        refresh();
    }

    public void refresh() {
        // A new layout pass moves each drawer to its area's current rect, and invalidate repaints
        // the background.
        requestLayout();
        invalidate();
    }

    public void setCorner(int corner) {
        // The radius is in pixels, and zero or less turns off the rounded clipping in drawChild.
        this.corner = corner;
        invalidate();
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public Bitmap getBackgroundImage() {
        return bgImage;
    }

    public void setBackgroundImage(Bitmap bitmap) {
        this.bgImage = bitmap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (CollageImageDrawer drawer : drawers) {
            Rect r = drawer.getCollageInfo().getRect();
            // Each drawer is measured at exactly its rect's size, so a rect of 0,0-540,960 gives a
            // 540 x 960 child.
            drawer.measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
        }
        // The view takes whatever size the parent offers, whatever the spec mode, because the cell
        // rects do not decide its own size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (CollageImageDrawer drawer : drawers) {
            Rect rect = drawer.getCollageInfo().getRect();
            // The rect is used as the child's position in this view's coordinates.
            drawer.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This is drawn in dispatchDraw before super, so the colour and image sit under every
        // cell.
        canvas.drawColor(bgColor);
        if (bgImage != null && !bgImage.isRecycled()) {
            // Centre-crop, as the saved picture does.
            float scale = Math.max(getWidth() / (float) bgImage.getWidth(), getHeight() / (float) bgImage.getHeight());
            // For a 1080 x 1080 view and a 2000 x 1000 image, scale = max(0.54, 1.08) = 1.08, so
            // the image becomes 2160 x 1080 and is shifted by (1080 - 2160) / 2 = -540 in x and by
            // 0 in y.
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bgImage.getWidth() * scale) / 2, (getHeight() - bgImage.getHeight() * scale) / 2);
            canvas.drawBitmap(bgImage, matrix, null);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (corner <= 0) {
            // With no radius, children are drawn with no extra save, clip or restore.
            return super.drawChild(canvas, child, drawingTime);
        }
        // The save and restore keep each child's clip from reaching the next child or the rest of
        // the draw.
        canvas.save();
        clip.reset();
        // The rounded rect uses the child's bounds in this view's coordinates, which is the same
        // space the canvas has here.
        clip.addRoundRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), corner, corner, Path.Direction.CW);
        canvas.clipPath(clip);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }
}
