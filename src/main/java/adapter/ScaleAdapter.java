package adapter;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

import resource.ScaleRes;

/**
 * The ratio list: "original" (scale 0) first, then fixed width:height ratios. Mode 0 means the
 * original entry is selected, mode 1 a ratio.
 */
public class ScaleAdapter extends ItemAdapter {
    private OnScaleListener listener;
    private int lastRatio = 1;

    public ScaleAdapter(Context context) {
        super(context, Arrays.asList(new ScaleRes("Original", 0f),
                new ScaleRes("1:1", 1f), new ScaleRes("4:5", 0.8f), new ScaleRes("3:4", 0.75f),
                new ScaleRes("9:16", 9f / 16f), new ScaleRes("4:3", 4f / 3f), new ScaleRes("16:9", 16f / 9f)));
        selected = 1;
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.icon.setVisibility(View.GONE);
        holder.name.setText(((ScaleRes) items.get(position)).getName());
    }

    @Override
    protected void onItemClick(int position) {
        if (position > 0) {
            lastRatio = position;
        }
        select(position);
        if (listener != null) {
            listener.onScale((ScaleRes) items.get(position));
        }
    }

    public int getMode() {
        return selected == 0 ? 0 : 1;
    }

    /** Selects the original entry (mode 0) or the last ratio (mode 1); the panel never asks to notify. */
    public void setMode(int mode, boolean notify) {
        select(mode == 0 ? 0 : lastRatio);
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.listener = listener;
    }

    public interface OnScaleListener {
        void onScale(ScaleRes scale);
    }
}
