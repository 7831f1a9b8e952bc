/*
 * Lists the backgrounds of every group in one flat row, with no leading entries, so a list
 * position is directly a background's position. A tap moves the highlight and then reports two
 * things to the listener: the group that holds the background, worked out by counting group sizes,
 * and the background itself. selectItem goes the other way, from a group to the scroll position of
 * its first background.
 */
package adapter;

import android.content.Context;

import java.util.List;

import resource.BackgroundRes;
import resource.StickerRes;

/** All backgrounds (colours) of all groups in one row; tapping one selects it. */
public class BgAdapter extends ItemAdapter {
    private final List groups;
    private OnItemClickListener listener;

    public BgAdapter(Context context, List groups) {
        super(context, flatten(groups, 0));
        this.groups = groups;
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.icon.setBackgroundColor(((BackgroundRes) items.get(position)).getColor());
    }

    @Override
    protected void onItemClick(int position) {
        select(position);
        if (listener != null) {
            // With groups of 3 and 4 backgrounds, position 5 passes the first end (3) and falls
            // before the second (7), so the group is 1.
            int group = groupOf(groups, position, 0);
            listener.onBgItemClick(this, (StickerRes) groups.get(group), group);
            listener.onBgSelected(this, (BackgroundRes) items.get(position));
        }
    }

    public void setInitialPosition(int position) {
        // Sets the field without redrawing, so only items bound afterwards show the highlight.
        selected = position;
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setSelectedPosition(int position) {
        select(position);
    }

    /** Highlights the position (-1: none); the panel never asks to notify. */
    public void setSelected(int position, boolean notify) {
        select(position);
    }

    /** Scrolls to the group's first background and tells the listener which group shows. */
    public void selectItem(StickerRes group) {
        // startOf returns -1 for a group not in the list, and scrollTo ignores negative positions.
        scrollTo(startOf(groups, group, 0));
        if (listener != null) {
            listener.onBgItemClick(this, group, groups.indexOf(group));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onBgPreview(BgAdapter adapter, BackgroundRes res);

        void onBgItemClick(BgAdapter adapter, StickerRes group, int groupIndex);

        void onBgSelected(BgAdapter adapter, BackgroundRes res);
    }
}
