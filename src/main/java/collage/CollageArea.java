package collage;

import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a template: a rectangle with corners top-left, top-right, bottom-right, bottom-left.
 * The drawn rect is the corners' rect inset by half the inner width on inner sides and by the outer
 * width on the collage border.
 */
public class CollageArea {
    private final CollageTemplate template;
    private final boolean[] onBorder;
    private final List<EdgePoint> edgePoints = new ArrayList<>();
    private final List<DragHandle> dragHandles = new ArrayList<>();
    private final Rect rect = new Rect();
    private final Path path = new Path();
    private View drawer;

    CollageArea(CollageTemplate template, float left, float top, float right, float bottom) {
        this.template = template;
        onBorder = new boolean[]{left <= 0, right >= 1, top <= 0, bottom >= 1};
        edgePoints.add(new EdgePoint(this, 0, left, top));
        edgePoints.add(new EdgePoint(this, 1, right, top));
        edgePoints.add(new EdgePoint(this, 2, right, bottom));
        edgePoints.add(new EdgePoint(this, 3, left, bottom));
        int[] corner = {0, 1, 0, 3};
        for (int side = 0; side < 4; side++) {
            if (!onBorder[side]) {
                dragHandles.add(new DragHandle(this, edgePoints.get(corner[side]), side));
            }
        }
    }

    /** Places the corners from their fractions at the template's size and rebuilds the rect. */
    void layout() {
        for (EdgePoint p : edgePoints) {
            p.place(template.getWidth(), template.getHeight());
        }
        buildRect();
        updatePath();
    }

    public void reset() {
        for (EdgePoint p : edgePoints) {
            p.reset();
        }
        layout();
    }

    /** Takes the (possibly dragged) corner points as they are and rebuilds the drawn rect. */
    public void updateBounds() {
        int w = Math.max(1, template.getWidth());
        int h = Math.max(1, template.getHeight());
        for (EdgePoint p : edgePoints) {
            p.fx = p.getPoint().x / (float) w;
            p.fy = p.getPoint().y / (float) h;
        }
        buildRect();
    }

    private void buildRect() {
        int inner = CollageData.innerFrameWidth;
        int outer = CollageData.outerFrameWidth;
        rect.set(edgePoints.get(0).getPoint().x + (onBorder[0] ? outer : inner / 2),
                edgePoints.get(0).getPoint().y + (onBorder[2] ? outer : inner / 2),
                edgePoints.get(2).getPoint().x - (onBorder[1] ? outer : inner - inner / 2),
                edgePoints.get(2).getPoint().y - (onBorder[3] ? outer : inner - inner / 2));
        if (drawer != null) {
            drawer.requestLayout();
        }
    }

    public void updatePath() {
        path.reset();
        path.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
    }

    public Rect getRect() {
        return rect;
    }

    public Path getPath() {
        return path;
    }

    public boolean contains(float x, float y) {
        return rect.contains((int) x, (int) y);
    }

    public List<DragHandle> getDragHandles() {
        return dragHandles;
    }

    public List<EdgePoint> getEdgePoints() {
        return edgePoints;
    }

    /** The view showing this cell; it is laid out again whenever the cell's rect changes. */
    public void setDrawer(View drawer) {
        this.drawer = drawer;
    }
}
