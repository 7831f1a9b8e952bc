/*
 * Shows one group's stickers, loading each preview bitmap the first time its item is bound and
 * keeping it for later binds. A tap reports the sticker to the listener and leaves the highlight
 * unchanged.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;

import resource.StickerItem;
import resource.StickerRes;

/** One sticker group's stickers; tapping one picks it. */
public class StickerAdapter extends ItemAdapter {
    private final Bitmap[] previews;
    private OnStickerClickListener listener;

    public StickerAdapter(Context context, StickerRes group) {
        super(context, group.getItems());
        // The cache is sized once from the group's list, so that list must not grow later.
        previews = new Bitmap[items.size()];
    }

    @Override
    protected void bind(Holder holder, int position) {
        if (previews[position] == null) {
            // Runs only on the first bind of a position; scrolling back reuses the stored bitmap.
            previews[position] = ((StickerItem) items.get(position)).getBitmap(context);
        }
        holder.icon.setImageBitmap(previews[position]);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) {
            listener.onStickerSelected((StickerItem) items.get(position));
        }
    }

    public void setOnItemClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public interface OnStickerClickListener {
        void onStickerSelected(StickerItem item);

        void onStickerPreview(StickerItem item);
    }
}
