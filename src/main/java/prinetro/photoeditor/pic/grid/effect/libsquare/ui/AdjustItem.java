/*
 * Describes one adjustment tool in the list: its adjust type, a second icon for when its row is
 * highlighted, and a selected flag that AdjustView sets while that tool's value is outside its
 * default range.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import resource.EffectRes;

public class AdjustItem extends EffectRes {

    private AdjustType type;
    /**
     * This is not the row highlight; AdjustListAdapter shows a dot on any item with this flag set.
     */
    private boolean selected;
    private String selectedIcon;

    public enum AdjustType {
        BRIGHTNESS,
        CONTRAST,
        SATURATION,
        EXPOSURE,
        SHARPEN,
        WHITE_BALANCE,
        HIGHLIGHT,
        SHADOW
    }

    public AdjustType getType() {
        return type;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setType(AdjustType type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }
}
