/*
 * Shows a fixed list of media as center-cropped Glide thumbnails. The list is passed once to the
 * constructor and has no setter. A tap on a row's click_view, when the layout has one, reports the
 * item and its adapter position to the registered listener.
 */
package app.picker.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PicMedia> photos;
    private OnItemClickListener listener;

    public PhotoAdapter(Context context, List<PicMedia> photos) {
        this.context = context;
        // The list is kept by reference, so changes to it take effect only when the caller
        // notifies the adapter.
        this.photos = photos;
    }

    public interface OnItemClickListener {
        void onItemClick(PicMedia photo, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (photos == null) {
            return;
        }
        PicMedia picMedia = photos.get(position);
        Glide.with(context)
                .load(picMedia.getUri())
                .centerCrop()
                .into(((ViewHolder)holder).icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pic_photo_list_item, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            // If the item layout lacks click_view, the row is simply not clickable and no error
            // occurs.
            View clickView = view.findViewById(R.id.click_view);
            if (clickView != null) {
                clickView.setOnClickListener(view1 -> onItemClicked(view1));
            }
        }

        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            // Drops the tap when there is no listener or no list, or when the position is stale,
            // such as -1 while the list is changing.
            if (listener != null && photos != null && position >= 0 && position < photos.size()) {
                listener.onItemClick(photos.get(position), position);
            }
        }
    }
}
