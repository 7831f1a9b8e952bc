package frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Overlay layer for a frame round the collage. The grid has no frame panel, so no frame is ever
 * set and the layer stays empty; it takes no touches.
 */
public class FrameView extends View {
    public FrameView(Context context) {
        super(context);
    }

    /** The frame at the output size, or null when there is none. */
    public Bitmap createFrameBitmap(int width, int height) {
        return null;
    }
}
