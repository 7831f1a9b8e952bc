/*
 * Glide transcoder that wraps a decoded bitmap resource as a drawable resource tied to the
 * Resources passed to the constructor. The drawable itself is created lazily.
 */
package e1;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import android.content.res.Resources;

import com.bumptech.glide.util.Preconditions;

/**
 * Passes every resource to LazyBitmapDrawableResource.obtain with the Resources given at construction. Options are ignored.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder {

    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        // A null Resources fails here, when the object is built, and not later during a transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
