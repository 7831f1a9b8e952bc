package imaging;

import android.graphics.Bitmap;

import callback.ViewCallback;
import filter.EffectLayer;

/**
 * Renders the image through the current filter (one layer or a group) on the CPU, and hands the
 * result, of the image's size, to the callback.
 */
public class ImageLoader {
    private Bitmap image;
    private EffectLayer filter;
    private ViewCallback callback;

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public EffectLayer getFilter() {
        return filter;
    }

    public void setFilter(EffectLayer filter) {
        this.filter = filter;
    }

    public void requestRender() {
        if (image == null || image.isRecycled() || callback == null) {
            return;
        }
        callback.onRendered(filter == null ? image : filter.apply(image));
    }

    public void release() {
        image = null;
        filter = null;
    }
}
