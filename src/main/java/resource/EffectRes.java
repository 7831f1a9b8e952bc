package resource;

/**
 * One entry of an effect list (filter, glitch, light leak, adjust tool): a name and an icon path.
 */
public class EffectRes {
    private String name;
    private String iconPath;

    public EffectRes() {
    }

    public EffectRes(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
