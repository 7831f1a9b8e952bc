package e1;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.nio.ByteBuffer;

public class d_2 implements ResourceTranscoder {

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        // Throws ClassCastException for any resource that is not a com.bumptech.glide.load.resource.gif.GifDrawable. Options are ignored.
        com.bumptech.glide.load.resource.gif.GifDrawable gifData = (com.bumptech.glide.load.resource.gif.GifDrawable) toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new com.bumptech.glide.load.resource.bytes.BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(byteBuffer));
    }
}
