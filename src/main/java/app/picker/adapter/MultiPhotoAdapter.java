/*
 * Shows one bucket's media as a grid of Glide thumbnails, with a badge that appears when an item's
 * selected order is above zero and shows that number. The adapter takes the bucket's own media
 * list at construction and shares it rather than copying it. selectItem raises an item's order by
 * one and unselectMedia lowers it, never below zero, and each redraws only the affected row. Row
 * taps go to the registered listener with the item and its position.
 */
package app.picker.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.model.Bucket;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;

import java.util.List;

public class MultiPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PicMedia> media;
    private Bucket bucket;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PicMedia media, int position);
    }

    public MultiPhotoAdapter(Context context, Bucket bucket) {
        this.context = context;
        this.bucket = bucket;
        // The list is the same object the bucket holds, so items the bucket gains later appear
        // here too, though no notify is sent for them.
        this.media = bucket.getMedia();
    }

    public void selectItem(int position) {
        if (media == null) {
            return;
        }

        if (position >= 0 && position < media.size()) {
            PicMedia picMedia = media.get(position);
            // Each call adds one: an item at 0 becomes 1 and its badge shows "1", and a second
            // call makes it 2.
            picMedia.setSelectedOrder(picMedia.getSelectedOrder() + 1);
            notifyItemChanged(position);
        }
    }

    /**
     * For example, order 1 becomes 0 and the badge hides; at 0 the value stays 0 because -1 fails
     * the check, yet the row is still refreshed.
     */
    public void unselectMedia(PicMedia media) {
        int newOrder = media.getSelectedOrder() - 1;
        if (newOrder >= 0) {
            media.setSelectedOrder(newOrder);
        }
        refreshMedia(media);
    }

    public void refreshMedia(PicMedia selectedMedia) {
        if (media == null) {
            return;
        }

        // Skips the refresh when the media belongs to another bucket and this bucket is not marked
        // selected; if either condition holds, the row is looked up.
        if (selectedMedia.getAlbum() != bucket && !bucket.isSelected()) {
            return;
        }

        for (int i = 0; i < media.size(); ++i) {
            // Matches by reference, so only that exact instance in this list is found, and only
            // its first occurrence is redrawn.
            if (selectedMedia == media.get(i)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return media == null ? 0 : media.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (media == null) {
            return;
        }

        final PicMedia picMedia = media.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        Glide.with(context)
                .load(picMedia.getUri())
                .centerCrop()
                .into(viewHolder.icon);

        // An order of zero or less hides the badge; INVISIBLE keeps its layout space, so the
        // thumbnail does not shift.
        if (picMedia.getSelectedOrder() > 0) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
            viewHolder.photoCount.setText("" + picMedia.getSelectedOrder());
        } else {
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pic_multi_photo_list_item, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView photoCount;
        private View selectedView;

        private ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            photoCount = view.findViewById(R.id.txt_photo_count);
            selectedView = view.findViewById(R.id.selected_view);
            // Unlike the bucket list, here the whole row root takes taps.
            view.setOnClickListener(view1 -> onItemClicked(view1));
        }

        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            if (listener != null && media != null && position >= 0 && position < media.size()) {
                listener.onItemClick(media.get(position), getAdapterPosition());
            }
        }
    }
}
