/*
 * Puts a null entry for "None" ahead of the given effects, so the effect at index k of the list
 * shows at position k+1. A tap highlights it and always reports it to the listener, which the
 * constructor requires.
 */
package adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import resource.EffectRes;

/** "None" (null) and then the given effects by name; tapping one picks it. */
public class EffectAdapter extends ItemAdapter {
    private final OnEffectClickListener listener;

    public EffectAdapter(Context context, List effects, OnEffectClickListener listener) {
        super(context, new ArrayList());
        // The null is added before the effects, which keeps "None" at position 0, the position
        // selected at the start.
        items.add(null);
        items.addAll(effects);
        this.listener = listener;
        selected = 0;
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.icon.setVisibility(View.GONE);
        EffectRes res = (EffectRes) items.get(position);
        if (res == null) {
            holder.name.setText(R.string.filter_group_none_name);
        } else {
            holder.name.setText(res.getName());
        }
    }

    @Override
    protected void onItemClick(int position) {
        select(position);
        // The listener is called with no null check, so the constructor must be given one.
        listener.onEffectClick((EffectRes) items.get(position));
    }

    /** Highlights the effect (null: "None") without telling the listener. */
    public void setSelected(EffectRes res) {
        // indexOf(null) finds position 0, and an effect missing from the list gives -1, which
        // clears the highlight.
        select(items.indexOf(res));
    }

    public interface OnEffectClickListener {
        void onEffectClick(EffectRes res);
    }
}
