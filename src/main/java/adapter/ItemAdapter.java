package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import resource.StickerRes;
import util.BorderWidthCalculator;

/**
 * Base of the panels' lists: each item is an icon over a name, built in code, and one item can be
 * highlighted as selected. Subclasses fill the item and say what a tap does.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    private static final int SELECTED_COLOR = 0xFFFF4C4C;

    protected final Context context;
    protected List items;
    protected int selected = -1;
    protected RecyclerView recyclerView;

    protected ItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /** Fills a holder; icon and name start empty and visible. */
    protected abstract void bind(Holder holder, int position);

    protected abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int pad = BorderWidthCalculator.dpToPx(context, 3), side = BorderWidthCalculator.dpToPx(context, 52);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(icon, new LinearLayout.LayoutParams(side, side));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(12);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(item, icon, name);
        item.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.itemView.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setImageDrawable(null);
        holder.icon.setColorFilter(null);
        holder.icon.setBackgroundColor(Color.TRANSPARENT);
        holder.name.setText(null);
        bind(holder, position);
    }

    /** Moves the highlight to position (-1 clears it) and redraws both items. */
    protected void select(int position) {
        int old = selected;
        selected = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /** Scrolls the list so that the item at position is at its start. */
    protected void scrollTo(int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager && position >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /** All the groups' items in one list, after `lead` leading entries (null). */
    protected static List flatten(List groups, int lead) {
        List all = new ArrayList();
        for (int i = 0; i < lead; i++) {
            all.add(null);
        }
        for (Object group : groups) {
            all.addAll(((StickerRes) group).getItems());
        }
        return all;
    }

    /** The index of the group holding the flat position, after `lead` leading entries. */
    protected static int groupOf(List groups, int position, int lead) {
        int end = lead;
        for (int i = 0; i < groups.size(); i++) {
            end += ((StickerRes) groups.get(i)).getItems().size();
            if (position < end) {
                return i;
            }
        }
        return groups.size() - 1;
    }

    /** The flat position of a group's first item, after `lead` leading entries. */
    protected static int startOf(List groups, StickerRes group, int lead) {
        int start = lead;
        for (Object g : groups) {
            if (g == group) {
                return start;
            }
            start += ((StickerRes) g).getItems().size();
        }
        return -1;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        Holder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
