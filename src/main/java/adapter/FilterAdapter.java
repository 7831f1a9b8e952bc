package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import resource.FilterRes;
import resource.StickerRes;

/**
 * "None" (null) and then every filter of every group, each previewed on the source bitmap.
 * getItems() positions are the list positions.
 */
public class FilterAdapter extends ItemAdapter {
    private final List groups;
    private Bitmap source;
    private boolean pendingSelection;
    private OnFilterAdapterListener listener;

    public FilterAdapter(Context context, List groups) {
        super(context, flatten(groups, 1));
        this.groups = groups;
        selected = 0;
    }

    @Override
    protected void bind(Holder holder, int position) {
        FilterRes res = (FilterRes) items.get(position);
        holder.icon.setImageBitmap(source);
        if (res == null) {
            holder.name.setText(R.string.filter_group_none_name);
        } else {
            holder.icon.setColorFilter(new ColorMatrixColorFilter(res.getMatrix()));
            holder.name.setText(res.getName());
        }
    }

    @Override
    protected void onItemClick(int position) {
        select(position);
        FilterRes res = (FilterRes) items.get(position);
        if (listener != null) {
            if (res != null) {
                int group = groupOf(groups, position, 1);
                listener.onItemClick(this, (StickerRes) groups.get(group), group);
            }
            listener.onFilterSelected(this, res);
        }
    }

    /** The previews' picture (may be null); the caller refreshes the list. */
    public void setSourceBitmap(Bitmap bitmap, boolean animate) {
        source = bitmap;
    }

    public void setPendingSelection(boolean pending) {
        pendingSelection = pending;
    }

    public List getItems() {
        return items;
    }

    /** Highlights the position (-1: none); while a selection is pending the list scrolls to it. */
    public void setSelectedPosition(int position) {
        select(position);
        if (pendingSelection) {
            scrollTo(position);
        }
    }

    /** Scrolls to the group's first filter and tells the listener which group shows. */
    public void selectItem(StickerRes group) {
        scrollTo(startOf(groups, group, 1));
        if (listener != null) {
            listener.onItemClick(this, group, groups.indexOf(group));
        }
    }

    public void release() {
        source = null;
    }

    public void setOnFilterAdapterListener(OnFilterAdapterListener listener) {
        this.listener = listener;
    }

    public interface OnFilterAdapterListener {
        void onFilterSelected(FilterAdapter adapter, FilterRes res);

        void onFilterStart(FilterAdapter adapter, FilterRes res);

        void onItemClick(FilterAdapter adapter, StickerRes group, int groupIndex);
    }
}
