package collage;

import android.graphics.Point;

/**
 * One corner of a cell. Its row and column name the grid lines it lies on, fixed from the start, so
 * the same corner in neighbouring cells is linked and moves with it when a line is dragged.
 */
public class EdgePoint {
    private final CollageArea area;
    private final int index;
    private final int column;
    private final int row;
    private final float startX;
    private final float startY;
    /** Position as a fraction of the template size; point follows it on every resize. */
    float fx;
    float fy;
    private final Point point = new Point();
    private final Point mirrorPoint = new Point();
    private Integer mark;

    EdgePoint(CollageArea area, int index, float fx, float fy) {
        this.area = area;
        this.index = index;
        this.startX = this.fx = fx;
        this.startY = this.fy = fy;
        this.column = Math.round(fx * 10000);
        this.row = Math.round(fy * 10000);
    }

    void reset() {
        fx = startX;
        fy = startY;
    }

    void place(int width, int height) {
        point.set(Math.round(fx * width), Math.round(fy * height));
        mirrorPoint.set(point.x, point.y);
    }

    public CollageArea getArea() {
        return area;
    }

    public int getIndex() {
        return index;
    }

    public Point getPoint() {
        return point;
    }

    public Point getMirrorPoint() {
        return mirrorPoint;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }

    public boolean isLinkedWith(EdgePoint other) {
        return other != this && other.row == row && other.column == column;
    }
}
