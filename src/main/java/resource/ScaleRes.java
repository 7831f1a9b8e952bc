package resource;

/**
 * An entry of the ratio list: width / height, or 0 for the original (or fill-the-view) shape.
 */
public class ScaleRes {
    private final String name;
    private final float scale;

    public ScaleRes(String name, float scale) {
        this.name = name;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public float getScale() {
        return scale;
    }

    public float getRatio() {
        return scale;
    }
}
