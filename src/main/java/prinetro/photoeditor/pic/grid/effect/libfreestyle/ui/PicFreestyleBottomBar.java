/*
 * Configures the freestyle screen's bottom bar for BottomBarView: its layout, its item container,
 * and an item width of one 5.5th of the screen width. For example, 1080 px gives 1080 / 5.5 =
 * 196.36, truncated to 196 px.
 */
package prinetro.photoeditor.pic.grid.effect.libfreestyle.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prinetro.photoeditor.pic.grid.effect.libfreestyle.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.BottomBarView;

import util.BorderWidthCalculator;

public class PicFreestyleBottomBar extends BottomBarView {
    public PicFreestyleBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_freestyle_bottombar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_freestyle_items_container;
    }


    @Override
    protected int getItemWidth() {
        return (int) (BorderWidthCalculator.getScreenWidth(getContext()) / 5.5f) ;
    }
}
