/*
 * Feeds palette swatches to a Gallery: each position gets a plain view filled with the palette
 * colour at that index, sized from dp values that are turned into pixels on every call.
 */
package color;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import util.DimensionUtil;

/** The palette as swatches for a Gallery; position i is palette colour i. */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private int widthDp = 12;
    private int heightDp = 48;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    /** Swatch size in dp. */
    public void setLayout(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        // Swatches already on screen keep their old size until they are bound again, so the
        // Gallery is told to rebind.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ColorPalette.COLOR_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return ColorPalette.getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        // Reused views get new layout params too, so a size from setLayout also reaches recycled
        // swatches.
        swatch.setLayoutParams(new Gallery.LayoutParams(DimensionUtil.dpToPx(context, widthDp),
                DimensionUtil.dpToPx(context, heightDp)));
        swatch.setBackgroundColor(ColorPalette.getColor(position));
        return swatch;
    }
}
