/*
 * Builds a fixed list of eight adjustment items once, in the constructor, and hands that same list
 * out on every getItems call. Each item gets a normal icon asset path, a highlighted icon asset
 * path, its adjust type and a localized name read from string resources through the given Context.
 * The list order sets the row order in AdjustListAdapter, so index 0 is brightness, which matches
 * the brightness mode AdjustView starts in.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import android.content.Context;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustItemProvider {
    private List items;

    public AdjustItemProvider(Context context) {
        initItems(context);
    }

    /**
     * The context argument is not used; the list built at construction is returned as is, so
     * changes made through it are seen by every caller.
     */
    public List getItems(Context context) {
        return items;
    }

    private AdjustItem createItem(String iconPath, String selectedIconPath, AdjustItem.AdjustType adjustType, String name) {
        AdjustItem item = new AdjustItem();
        item.setIconPath(iconPath);
        item.setSelectedIcon(selectedIconPath);
        item.setType(adjustType);
        item.setName(name);
        return item;
    }

    /**
     * The order differs from the AdjustType enum: white balance, highlight and shadow come before
     * sharpen, which is last. Reordering these calls shifts adapter positions, and AdjustView
     * relies on position 0 being brightness.
     */
    private void initItems(Context context) {
        items = new ArrayList();
        items.add(createItem("file:///android_asset/adjust/pic_brightness_n.png", "file:///android_asset/adjust/pic_brightness_s.png", AdjustItem.AdjustType.BRIGHTNESS, context.getString(R.string.adjust_brightness)));
        items.add(createItem("file:///android_asset/adjust/pic_contrast_n.png", "file:///android_asset/adjust/pic_contrast_s.png", AdjustItem.AdjustType.CONTRAST, context.getString(R.string.adjust_contrast)));
        items.add(createItem("file:///android_asset/adjust/pic_saturation_n.png", "file:///android_asset/adjust/pic_saturation_s.png", AdjustItem.AdjustType.SATURATION, context.getString(R.string.adjust_saturation)));
        items.add(createItem("file:///android_asset/adjust/pic_exposure_n.png", "file:///android_asset/adjust/pic_exposure_s.png", AdjustItem.AdjustType.EXPOSURE, context.getString(R.string.adjust_exposure)));
        items.add(createItem("file:///android_asset/adjust/pic_white_n.png", "file:///android_asset/adjust/pic_white_s.png", AdjustItem.AdjustType.WHITE_BALANCE, context.getString(R.string.adjust_white)));
        items.add(createItem("file:///android_asset/adjust/pic_highlight_n.png", "file:///android_asset/adjust/pic_highlight_s.png", AdjustItem.AdjustType.HIGHLIGHT, context.getString(R.string.adjust_high)));
        items.add(createItem("file:///android_asset/adjust/pic_shadow_n.png", "file:///android_asset/adjust/pic_shadow_s.png", AdjustItem.AdjustType.SHADOW, context.getString(R.string.adjust_shadow)));
        items.add(createItem("file:///android_asset/adjust/pic_sharpen_n.png", "file:///android_asset/adjust/pic_sharpen_s.png", AdjustItem.AdjustType.SHARPEN, context.getString(R.string.adjust_sharpen)));
    }
}
