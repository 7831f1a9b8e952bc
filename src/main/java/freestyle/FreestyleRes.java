package freestyle;

import java.util.List;

/**
 * One starting layout of the freestyle canvas: for each photo its centre (fractions of the canvas
 * width and height), its size (longer side as a fraction of the canvas's shorter side) and its
 * rotation in degrees. The photos are spread over a near-square grid and tilted left and right in
 * turn.
 */
public class FreestyleRes {
    private final int count;

    public FreestyleRes(int count) {
        this.count = count;
    }

    /** Places drawer i at cell i of the grid. */
    public void applyTo(List<FreestyleDrawer> drawers) {
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / Math.max(cols, 1);
        for (int i = 0; i < drawers.size() && i < count; i++) {
            FreestyleDrawer drawer = drawers.get(i);
            drawer.centerX = (i % cols + 0.5f) / cols;
            drawer.centerY = (i / cols + 0.5f) / rows;
            drawer.size = 0.85f / Math.max(cols, rows);
            drawer.rotation = count > 1 ? (i % 2 == 0 ? -6f : 6f) : 0f;
        }
    }
}
