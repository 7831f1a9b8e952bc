package adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a blur background can be made from. The list given to setBitmaps is kept (not
 * copied), so the owner's later changes show after a refresh.
 */
public class BlurPreviewAdapter extends ItemAdapter {
    private OnBlurPreviewItemClickListener listener;

    public BlurPreviewAdapter(Context context) {
        super(context, new ArrayList());
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.icon.setImageBitmap((Bitmap) items.get(position));
    }

    @Override
    protected void onItemClick(int position) {
        selectIndex(position, true);
    }

    public void setBitmaps(List bitmaps) {
        items = bitmaps;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        select(index);
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Highlights the picture (-1: none); notify also hands it to the listener. */
    public void selectIndex(int index, boolean notify) {
        select(index);
        if (notify && listener != null && index >= 0) {
            listener.onItemClick((Bitmap) items.get(index));
        }
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshItem(int index) {
        notifyItemChanged(index);
    }

    public void setOnBlurPreviewItemClickListener(OnBlurPreviewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBlurPreviewItemClickListener {
        void onItemClick(Bitmap bitmap);
    }
}
