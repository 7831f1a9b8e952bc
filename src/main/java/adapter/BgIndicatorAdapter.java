package adapter;

import android.content.Context;

import java.util.List;

/** The background panel's group row. */
public class BgIndicatorAdapter extends IndicatorAdapter {
    public BgIndicatorAdapter(Context context, List groups) {
        super(context, groups);
    }

    /** Every indicator shows group names, so the style changes nothing. */
    public void setStyle(int style) {
    }
}
