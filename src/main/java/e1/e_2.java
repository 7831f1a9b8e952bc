package e1;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Transcodes a resource of one type into a resource of another, like Glide's ResourceTranscoder.
 */
public interface e_2 {

    Resource a(Resource toTranscode, Options options);
}
