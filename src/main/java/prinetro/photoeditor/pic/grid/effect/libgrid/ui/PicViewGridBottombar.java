/*
 * Bottom bar for the grid screen that gives BottomBarView its layout, its item container id and an
 * item width of one 5.5th of the screen width.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prinetro.photoeditor.pic.grid.effect.libgrid.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.BottomBarView;

import util.BorderWidthCalculator;

public class PicViewGridBottombar extends BottomBarView {

    public PicViewGridBottombar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_collage_items_container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_grid_bottombar;
    }

    @Override
    protected int getItemWidth() {
        // Example: a 1080 px wide screen gives 196.36, which the cast truncates to 196 px.
        return (int) (BorderWidthCalculator.getScreenWidth(getContext())/ 5.5f);
    }
}
