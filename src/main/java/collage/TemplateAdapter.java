/*
 * Shows the collage templates in a RecyclerView as small preview icons drawn while binding, and
 * reports taps. Each bind draws a new 96-pixel square bitmap: a dark-grey background with one
 * white rectangle per template area, scaled from the template's own width and height. The listener
 * is read when a tap happens, so it can be set or replaced after items are bound.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libgrid.R;

/**
 * The template list: each item shows its template's cells, and a tap hands the template to the
 * listener.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.Holder> {
    /**
     * Side of the preview square in bitmap pixels; every template is scaled into it.
     */
    private static final int ICON_SIZE = 96;
    private final Context context;
    private final List<CollageTemplate> templates;
    private OnTemplateListener listener;

    public TemplateAdapter(Context context, CollageData data) {
        this.context = context;
        this.templates = data.getTemplates();
    }

    public void setListener(OnTemplateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.pic_grid_layout_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CollageTemplate template = templates.get(position);
        Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // X and y use separate factors, so a template that is not square is stretched to fill the
        // square icon; a template 600 wide gives sx = 96 / 600 = 0.16.
        float sx = ICON_SIZE / (float) template.getWidth();
        float sy = ICON_SIZE / (float) template.getHeight();
        for (CollageArea area : template.getAreas()) {
            Rect r = area.getRect();
            // Every edge of a cell moves 2 pixels inward, so neighbouring cells keep a dark gap;
            // with sx = 0.16, a cell from 0 to 300 is drawn from 2 to 46.
            canvas.drawRect(r.left * sx + 2, r.top * sy + 2, r.right * sx - 2, r.bottom * sy - 2, paint);
        }
        ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageBitmap(icon);
        // The lambda captures this position's template, so a recycled holder gets a new click
        // target each time it is bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTemplateSelected(template);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnTemplateListener {
        void onTemplateSelected(CollageTemplate template);
    }
}
