/*
 * A horizontal bottom bar of tappable items, whose subclass supplies the layout and the id of the
 * container that holds the item views. The constructor inflates that layout, tags each child with
 * its position, sends clicks to one listener, and can force every item to a fixed width. Selection
 * keeps one view marked through View.setSelected, and one view can be excluded from selection.
 * Scrolling centres an item inside the HorizontalScrollView that wraps the container. Because
 * getLayoutId, getBottomItemsContainerId and getItemWidth run from the constructor, subclass
 * overrides must not depend on their own instance fields, which are not yet initialised then.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public abstract class BottomBarView extends FrameLayout implements View.OnClickListener {
    private HorizontalScrollView scrollContainer;
    private ViewGroup itemContainer;
    private OnBottomItemClickListener itemListener;
    /**
     * The one item currently drawn as selected, or null before the first selection.
     */
    private View selectedView;
    /**
     * At most one view is excluded from selection, and setting another replaces it.
     */
    private View cannotSelectedView;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Attaches the inflated layout directly to this FrameLayout, so findViewById below
        // searches it.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        itemContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        // The container's direct parent must be a HorizontalScrollView, or this cast throws
        // ClassCastException.
        scrollContainer = (HorizontalScrollView) itemContainer.getParent();
        int itemWidth = getItemWidth();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View itemView = itemContainer.getChildAt(i);
            // The tag holds the child's position and is what onClick reports as the index, so only
            // children present at construction carry it.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            // Zero, the default from getItemWidth, leaves each item's width from the layout
            // unchanged.
            if(itemWidth!=0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = itemWidth;
                itemView.setLayoutParams(params);
            }
        }
    }

    public void setItemSelected(int itemIndex){
        // Indexes outside the children, including negative ones, are ignored.
        if(itemIndex<0 || itemIndex>=itemContainer.getChildCount()){
            return;
        }
        setItemViewSelected(itemContainer.getChildAt(itemIndex));
    }

    public void setCannotSelectedItemView(int itemId) {
        // Searches by view id, not position; an id that matches nothing stores null, which clears
        // the exclusion.
        setCannotSelectedItemView(itemContainer.findViewById(itemId));
    }

    public void setItemViewSelected(int itemId) {
        setItemViewSelected(itemContainer.findViewById(itemId));
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer index set in initViews.
        int itemIndex = (int) v.getTag();
        if (itemListener != null) {
            itemListener.onItemClick(v, itemIndex);
        }
    }

    /**
     * Storing the view does not deselect it if it is already the selected one.
     */
    public void setCannotSelectedItemView(View cannotSelectedView) {
        this.cannotSelectedView = cannotSelectedView;
    }


    public void setItemCannotSelected(int itemIndex){
        if(itemIndex<0 || itemIndex>=itemContainer.getChildCount()){
            return;
        }
        setCannotSelectedItemView(itemContainer.getChildAt(itemIndex));
    }

    public void setItemViewSelected(View selectedView) {
        // The item marked as not selectable is never selected.
        if (selectedView == null || selectedView == cannotSelectedView) {
            return;
        }
        View previousView = this.selectedView;
        // Selecting the view that is already selected changes nothing.
        if (previousView != selectedView) {
            this.selectedView = selectedView;
            if (previousView != null) {
                previousView.setSelected(false);
            }
            this.selectedView.setSelected(true);
        }
    }


    public void setOnBottomBarListener(OnBottomItemClickListener listener) {
        this.itemListener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract int getBottomItemsContainerId();

    // Scrolls so that the given item ends up centred in the scroll container.
    public void scrollToView(View itemView, boolean animate) {
        // Takes the item's centre minus half the viewport width; for an item spanning 300 to 500
        // in a 400-wide container, 400 − 200 = 200, so the bar scrolls to x = 200.
        double offset = (itemView.getLeft() + itemView.getRight()) * 0.5f - scrollContainer.getWidth() * 0.5;
        int offsetInt = (int)offset;
        // The offset is truncated toward zero, and an offset of 0 skips the scroll call.
        if(offsetInt==0){
            return;
        }
        if (animate) {
            scrollContainer.smoothScrollTo(offsetInt, 0);
        } else {
            scrollContainer.scrollTo(offsetInt, 0);
        }
    }

    public void scrollToItem(int id, boolean animate) {
        // Looks the item up by view id, not by position.
        View itemView = itemContainer.findViewById(id);
        scrollToView(itemView, animate);
    }

    /**
     * Subclasses return a positive pixel width to make all items equal, and 0 keeps layout widths.
     */
    protected int getItemWidth() {
        return 0;
    }

    public interface OnBottomItemClickListener {
        void onItemClick(View itemView,int index);
    }
}
