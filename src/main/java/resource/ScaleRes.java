package resource;

/**
 * An entry of the ratio list: width / height, or 0 for the original (or fill-the-view) shape.
 */
public class ScaleRes {
    private final String name;
    private final float scale;
    private final int iconRes;

    public ScaleRes(String name, float scale, int iconRes) {
        this.name = name;
        this.scale = scale;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    /** Drawable id of the icon, or 0 when the entry shows its name only. */
    public int getIconRes() {
        return iconRes;
    }

    public float getScale() {
        return scale;
    }

    public float getRatio() {
        return scale;
    }
}
