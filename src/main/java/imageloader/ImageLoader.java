package imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The pickers' handle on Glide's image memory.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader get(Context context) {
        return new ImageLoader(context.getApplicationContext());
    }

    /**
     * Drops the decoded thumbnails Glide holds in memory. Main thread only.
     */
    public void clearCache() {
        Glide.get(context).clearMemory();
    }
}
