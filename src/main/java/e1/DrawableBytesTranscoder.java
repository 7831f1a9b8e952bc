/*
 * Converts a Glide drawable resource according to its runtime type, handing the work to one of the
 * two transcoders given at construction.
 */
package e1;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder bitmapTranscoder;
    private final ResourceTranscoder gifTranscoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool,
            ResourceTranscoder bitmapTranscoder, ResourceTranscoder gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        // get() must hold a Drawable, or this cast throws ClassCastException.
        Drawable drawable = (Drawable) toTranscode.get();

        if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable is unwrapped and its bitmap rewrapped as a BitmapResource tied to
            // the shared pool, so the bitmap transcoder receives a bitmap resource.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            // A GIF drawable is handed on unchanged, because the gif transcoder takes the drawable
            // resource itself.
            return gifTranscoder.transcode(identity(toTranscode), options);
        } else {
            // Any other drawable type yields null, so the caller gets no result for it.
            return null;
        }
    }

    private static Resource identity(Resource toTranscode) {
        return toTranscode;
    }
}
