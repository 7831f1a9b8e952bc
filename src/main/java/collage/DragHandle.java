package collage;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Handle in the middle of one inner side of a cell. A handle on a left or right side drags its
 * column horizontally, one on a top or bottom side drags its row vertically.
 */
public class DragHandle {
    private final CollageArea area;
    private final EdgePoint edgePoint;
    private final int side;

    /** side: 0 left, 1 right, 2 top, 3 bottom; edgePoint is a corner of that side. */
    DragHandle(CollageArea area, EdgePoint edgePoint, int side) {
        this.area = area;
        this.edgePoint = edgePoint;
        this.side = side;
    }

    public Point getPosition() {
        Rect r = area.getRect();
        if (side < 2) {
            return new Point(side == 0 ? r.left : r.right, r.centerY());
        }
        return new Point(r.centerX(), side == 2 ? r.top : r.bottom);
    }

    public int getHorizontalDrag() {
        return side < 2 ? 1 : 0;
    }

    public int getVerticalDrag() {
        return side < 2 ? 0 : 1;
    }

    public EdgePoint getEdgePoint() {
        return edgePoint;
    }
}
