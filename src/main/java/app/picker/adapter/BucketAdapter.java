/*
 * Shows a list of media buckets in a RecyclerView, each row with a cover image loaded by Glide,
 * the bucket name and its item count in parentheses. The whole list is swapped in through
 * setBuckets, which redraws every row; until then the adapter reports zero items. A tap on a row
 * is passed to the registered listener with the bucket and its current adapter position.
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

import java.util.List;
import java.util.Locale;

public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.BucketViewHolder> {
    /**
     * Glide uses this context to load covers, and the adapter holds it for as long as it lives.
     */
    private Context context;
    private List<Bucket> buckets;
    private OnBucketClickListener listener;

    public interface OnBucketClickListener {
        void onAlbumSelected(Bucket bucket, int position);
    }

    public BucketAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show only after another notify
     * call; passing null empties the view.
     */
    public void setBuckets(List<Bucket> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    public void setOnBucketClickListener(OnBucketClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public void onBindViewHolder(BucketViewHolder holder, int position) {
        bindBucket(holder, position);
    }

    @Override
    public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pic_bucket_list_item, parent, false);
        return new BucketViewHolder(view);
    }

    /**
     * Public so callers can bind a holder directly; with no list set it leaves the holder
     * untouched.
     */
    public void bindBucket(BucketViewHolder holder, int position) {
        if (buckets == null) {
            return;
        }

        final Bucket bucket = buckets.get(position);
        Glide.with(context)
                .load(bucket.getCover())
                .centerCrop()
                .into(holder.icon);

        holder.name.setText(bucket.getName());
        // Formats with the device locale, so a bucket of 12 items renders as "(12)" in locale
        // digits.
        holder.count.setText(String.format(Locale.getDefault(), "(%d)", bucket.getMediaCount()));
    }

    class BucketViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name, count;

        private BucketViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.txt_name);
            count = view.findViewById(R.id.txt_count);
            // The listener sits on the child view click_view rather than the row root, so only
            // that area reacts to taps.
            view.findViewById(R.id.click_view).setOnClickListener(view1 -> onItemClicked(view1));
        }

        private void onItemClicked(View view) {
            // The position is read at tap time and can be -1 while layout changes; the range check
            // drops such taps and taps made after the list shrank.
            int position = getAdapterPosition();
            if (listener != null && buckets != null && position >= 0 && position < buckets.size()) {
                listener.onAlbumSelected(buckets.get(position), position);
            }
        }
    }
}
