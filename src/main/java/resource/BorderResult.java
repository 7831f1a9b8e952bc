package resource;

/**
 * A border colour picked in the border panel.
 */
public class BorderResult {
    private final int color;

    public BorderResult(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
