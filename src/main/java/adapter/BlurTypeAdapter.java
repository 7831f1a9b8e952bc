/*
 * Shows the blur kinds as a text-only row with the first kind highlighted at the start. A tap
 * moves the highlight and passes the tapped position to the listener as both the kind and the
 * position.
 */
package adapter;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

/** The six blur kinds; a kind's number is its position. */
public class BlurTypeAdapter extends ItemAdapter {
    private OnBlurTypeClickListener listener;

    public BlurTypeAdapter(Context context) {
        super(context, Arrays.asList("Blur", "Mosaic", "Motion", "Drop", "Frost", "Glitch"));
        selected = 0;
    }

    @Override
    protected void bind(Holder holder, int position) {
        // The base class makes the icon visible again on every bind, so it has to be hidden here
        // each time.
        holder.icon.setVisibility(View.GONE);
        holder.name.setText((String) items.get(position));
    }

    @Override
    protected void onItemClick(int position) {
        select(position);
        if (listener != null) {
            listener.onTypeChanged(position, position);
        }
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setOnBlurTypeClickListener(OnBlurTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnBlurTypeClickListener {
        void onTypeChanged(int type, int position);
    }
}
