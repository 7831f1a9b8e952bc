package adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import resource.StickerRes;

/** A row of group names; the current group is highlighted and tapping one reports it. */
public class IndicatorAdapter extends ItemAdapter {
    private OnItemClickListener listener;

    public IndicatorAdapter(Context context, List groups) {
        super(context, groups);
        selected = 0;
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.icon.setVisibility(View.GONE);
        holder.name.setText(((StickerRes) items.get(position)).getName());
    }

    @Override
    protected void onItemClick(int position) {
        setCurrent(position);
        if (listener != null) {
            listener.onItemClick((StickerRes) items.get(position), position);
        }
    }

    public void setCurrent(int position) {
        if (position != selected) {
            select(position);
        }
    }

    /** Every indicator shows group names, so the style changes nothing. */
    public void setStyle(int style) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(StickerRes group, int position);
    }
}
