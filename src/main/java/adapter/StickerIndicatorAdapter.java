package adapter;

import android.content.Context;

import java.util.List;

/** The sticker panel's group row. */
public class StickerIndicatorAdapter extends IndicatorAdapter {
    public StickerIndicatorAdapter(Context context, List groups) {
        super(context, groups);
    }
}
