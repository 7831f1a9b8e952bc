/*
 * Offers a fixed palette of border colours whose first entry means none, and it starts with that
 * entry highlighted. Taps and selectPosition with notify both wrap the chosen colour in a
 * BorderResult for the listener.
 */
package adapter;

import android.content.Context;

import java.util.Arrays;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import resource.BorderResult;

/** Border colours; the first entry (colour 0) means no border. */
public class BorderColorAdapter extends ItemAdapter {
    /**
     * Boxed Integer values make Arrays.asList give one entry per colour (12 in all), where an
     * int[] would give a single entry.
     */
    private static final Integer[] COLORS = {0, 0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63};
    private OnBorderColorItemListener listener;

    public BorderColorAdapter(Context context) {
        super(context, Arrays.asList(COLORS));
        selected = 0;
    }

    @Override
    protected void bind(Holder holder, int position) {
        if (position == 0) {
            // The icon keeps the transparent background set by the base bind, so only the text
            // marks this entry.
            holder.name.setText(R.string.filter_group_none_name);
        } else {
            holder.icon.setBackgroundColor(COLORS[position]);
        }
    }

    @Override
    protected void onItemClick(int position) {
        selectPosition(position, true);
    }

    /** Highlights the colour; notify also tells the listener. */
    public void selectPosition(int position, boolean notify) {
        select(position);
        if (notify && listener != null) {
            // COLORS is indexed directly, so position must lie within 0..11 whenever notify is
            // true.
            listener.onBorderColor(new BorderResult(COLORS[position]), position);
        }
    }

    public void setOnBorderColorItemListener(OnBorderColorItemListener listener) {
        this.listener = listener;
    }

    public interface OnBorderColorItemListener {
        void onBorderColor(BorderResult result, int position);
    }
}
