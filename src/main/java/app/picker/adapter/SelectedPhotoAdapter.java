/*
 * Shows the chosen media as Glide thumbnails, each with a delete button. The list arrives through
 * setMedia, which redraws every row; until then the count is zero. Pressing delete removes nothing
 * here: it only passes the item and position to the OnDeleteListener, so the list changes only if
 * the listener changes it.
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

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder> {
    private Context context;
    private List<PicMedia> media;
    private OnDeleteListener listener;

    public interface OnDeleteListener {
        void onDelete(PicMedia media, int position);
    }

    public SelectedPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setMedia(List<PicMedia> media) {
        // Stores the caller's list as it is; null clears the view.
        this.media = media;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return media == null ? 0 : media.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindMedia(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pic_selected_photo_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Called by onBindViewHolder and also public; it loads only the image because these rows have
     * no text.
     */
    public void bindMedia(ViewHolder holder, int position) {
        if (media == null) {
            return;
        }

        final PicMedia picMedia = media.get(position);
        Glide.with(context)
                .load(picMedia.getUri())
                .centerCrop()
                .into(holder.icon);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.iv_icon);
            // The item layout must contain btn_delete, since the listener is set without a null
            // check.
            view.findViewById(R.id.btn_delete).setOnClickListener(view1 -> onDeleteClicked(view1));
        }

        private void onDeleteClicked(View view) {
            if (listener != null) {
                // The position is read at tap time; -1, or an index past a list that has shrunk,
                // is ignored.
                int position = getAdapterPosition();
                if (position >= 0 && media != null && position < media.size()) {
                    listener.onDelete(media.get(position), position);
                }
            }
        }
    }
}
