/*
 * Shows the adjustment items as list rows and tracks one highlighted row by index. A click on a
 * row highlights it through selectItem, scrolls it into view and then passes the item to the
 * listener, which is AdjustView in this document. Binding draws the highlighted row with its
 * selected icon and the red main color, every other row with its normal icon and the fixed
 * unselected color, and shows a dot on any item whose selected flag is set.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libsquare.R;

import java.util.List;

import util.RecyclerScroller;

public class AdjustListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List items;
    /**
     * Starts at 0, so the first row is drawn highlighted before any click.
     */
    private int selectedIndex = 0;
    private int selectedColor;
    /**
     * Packed color int for the labels of every row other than the highlighted one.
     */
    private int unselectedColor = -9541269;
    private OnItemClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created; selectItem scrolls this view.
     */
    private RecyclerView recyclerView;

    public AdjustListAdapter(Context context) {
        this.context = context;
        items = new AdjustItemProvider(this.context).getItems(this.context);
        selectedColor = this.context.getResources()
                .getColor(prinetro.photoeditor.pic.grid.effect.libcommon.R.color.main_color_red);
    }


    public List getItems() {
        return items;
    }

    /**
     * Called after the current item's selected flag flips, so the highlighted row is passed to notifyItemChanged()
     * again and its dot is redrawn.
     */
    public void refreshSelected() {
        notifyItemChanged(selectedIndex);
    }


    public void bindItem(AdjustListAdapter.ItemViewHolder holder, int position) {
        AdjustItem item = (AdjustItem) items.get(position);
        String icon = item.getIconPath();
        if (position == selectedIndex) {
            icon = item.getSelectedIcon();
        }
        Glide.with(context).load(icon).into(holder.icon);
        int color = unselectedColor;
        if (position == selectedIndex) {
            color = selectedColor;
        }
        holder.label.setTextColor(color);
        holder.label.setText(item.getName());
        // The dot follows the item's own flag, not the highlight; its selected state is true only
        // when the dotted item is also the highlighted row.
        if (item.isSelected()) {
            holder.dot.setVisibility(View.VISIBLE);
            holder.dot.setSelected(position == selectedIndex);
        } else {
            holder.dot.setVisibility(View.GONE);
        }
    }


    @Override
    public AdjustListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first RecyclerView parent is kept; later calls leave it as is.
        if (recyclerView == null) {
            if (parent instanceof RecyclerView) {
                recyclerView = (RecyclerView) parent;
            }
        }
        View convertView = LayoutInflater.from(context).inflate(R.layout.pic_adjust_list_item, parent, false);
        return new ItemViewHolder(convertView);
    }

    /**
     * Both the old and new positions go to notifyItemChanged(), so the previous row loses its highlight. A
     * negative stored index skips the old row.
     */
    public void selectItem(int selected) {
        int prev = selectedIndex;
        selectedIndex = selected;
        if (prev >= 0) {
            notifyItemChanged(prev);
        }
        notifyItemChanged(selectedIndex);
        RecyclerScroller.scrollToPosition(recyclerView, selected);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdjustItem item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView label;
        private View dot;

        public ItemViewHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.icon);
            label = (TextView) convertView.findViewById(R.id.name);
            dot = convertView.findViewById(R.id.circle_dot);
            convertView.setOnClickListener(v -> handleClick(v));
        }

        /**
         * The row is highlighted before the listener runs, so refreshSelected calls made by
         * AdjustView during later drags redraw this row.
         */
        private void handleClick(View view) {
            int position = getAdapterPosition();
            selectItem(position);
            if (listener != null) {
                listener.onItemClick((AdjustItem) items.get(position));
            }
        }
    }
}
