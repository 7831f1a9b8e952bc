package collage;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of cells in a width x height rectangle (the collage rect on screen, in pixels). Cells
 * are given as fractions {left, top, right, bottom} of that rectangle.
 */
public class CollageTemplate {
    private final List<CollageArea> areas = new ArrayList<>();
    private int width;
    private int height;

    public CollageTemplate(float[][] cells, int width, int height) {
        this.width = width;
        this.height = height;
        for (float[] c : cells) {
            areas.add(new CollageArea(this, c[0], c[1], c[2], c[3]));
        }
        for (CollageArea area : areas) {
            area.layout();
        }
    }

    public List<CollageArea> getAreas() {
        return areas;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Template changes are not animated. */
    public boolean isAnimatable() {
        return false;
    }

    /** Scales the cells, dragged lines included, to the new size. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (CollageArea area : areas) {
            area.layout();
        }
    }

    /** The widths are shared by all templates, so switching templates keeps them. */
    public void setInnerWidth(int innerWidth) {
        CollageData.innerFrameWidth = innerWidth;
        setSize(width, height);
    }

    public void setOuterWidth(int outerWidth) {
        CollageData.outerFrameWidth = outerWidth;
        setSize(width, height);
    }
}
