/*
 * Configures the editor's bottom toolbar on top of BottomBarView: it supplies the layout, the item
 * container id and the item width, and marks the crop item as one that cannot stay selected.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.BottomBarView;
import prinetro.photoeditor.pic.grid.effect.libsquare.R;

import util.BorderWidthCalculator;

public class PicEditorBottomBarView extends BottomBarView {

    public PicEditorBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs during construction, after the base constructor has set up the bar.
        setupCannotSelectedItem();
    }


    private void setupCannotSelectedItem() {
        setCannotSelectedItemView(R.id.btn_crop);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_editor_bottombar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_square_items_container;
    }

    @Override
    protected int getItemWidth() {
        // Sized so about five and a half items fit across the screen, which lets the bar scroll.
        // For example, 1080 / 5.5 ≈ 196.4, cast down to 196.
        return (int) (BorderWidthCalculator.getScreenWidth(getContext()) / 5.5f);
    }

}
