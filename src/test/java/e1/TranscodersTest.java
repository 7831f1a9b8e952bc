/*
 * Robolectric tests of the Glide transcoders. A bitmap resource must become a BitmapDrawable
 * around the same bitmap. DrawableBytesTranscoder picks its conversion by drawable type: a bitmap
 * drawable goes through the PNG encoder, a GIF drawable through the GIF transcoder, and a plain
 * color drawable gives null. All cases share one BitmapPoolAdapter and one default Options.
 */
package e1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranscodersTest {

    /** A 1x1 GIF whose one pixel is red. */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, 0, 0, 0, 0, 0, 33, -7, 4, 0, 0,
            0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The adapter keeps no bitmaps for reuse, so no pooled bitmap carries over between cases.
     */
    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();
    private final Options options = new Options();

    @Test
    public void bitmapBecomesBitmapDrawable() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Resource result = new BitmapDrawableTranscoder(context.getResources()).transcode(BitmapResource.obtain(bitmap, pool), options);
        // assertSame checks that the drawable wraps this very bitmap and not a copy.
        assertSame(bitmap, ((BitmapDrawable) result.get()).getBitmap());
    }

    @Test
    public void drawableBytesFollowTheDrawableType() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // A single green pixel among blue makes the check sensitive to pixel position, not just to
        // a uniform fill.
        bitmap.setPixel(0, 0, Color.GREEN);
        // An immutable copy is kept aside because the original bitmap is handed to the transcoder.
        Bitmap expected = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        BitmapBytesTranscoder png = new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100);
        DrawableBytesTranscoder transcoder = new DrawableBytesTranscoder(pool, png, new GifDrawableBytesTranscoder());

        byte[] bytes = (byte[]) transcoder.transcode(drawable(new BitmapDrawable(context.getResources(), bitmap)), options).get();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // PNG is lossless, so the decoded pixels must equal the copy exactly.
        assertTrue(expected.sameAs(decoded));

        // A ColorDrawable is neither a bitmap nor a GIF, so the transcoder gives null instead of a
        // resource.
        assertNull(transcoder.transcode(drawable(new ColorDrawable(Color.RED)), options));

        // A GIF goes through the GIF transcoder (GifDrawableBytesTranscoder), which hands on the GIF's own bytes.
        byte[] gif = (byte[]) transcoder.transcode(drawable(gifDrawable()), options).get();
        // The bytes match the constant exactly, so the GIF path re-encodes nothing.
        assertArrayEquals(GIF, gif);
    }

    private static Resource<Drawable> drawable(Drawable drawable) {
        // SimpleResource just holds the drawable and does not recycle it.
        return new SimpleResource<>(drawable);
    }

    private GifDrawable gifDrawable() {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(pool));
        // Reading the bytes into the decoder gives the GifDrawable the source data that the GIF
        // transcoder hands back.
        decoder.read(GIF);
        Bitmap firstFrame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A width and height of 1 match the one-pixel GIF. The blank bitmap serves only as the
        // first frame to show.
        return new GifDrawable(context, decoder, UnitTransformation.get(), 1, 1, firstFrame);
    }
}
