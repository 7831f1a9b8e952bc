/*
 * Checks two bitmap helpers on small bitmaps: decoding a file Uri scaled down to a longest side,
 * and quarter turns in each direction.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void decode_fitsTheLongerSide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap big = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With a limit of 100 the longer side, 400, is scaled by 100 / 400 = 0.25, giving 100 x
        // 50. The centre pixel stays red.
        Bitmap decoded = BitmapDecoder.decode(context, Uri.fromFile(file), 100);
        assertEquals(100, decoded.getWidth());
        assertEquals(50, decoded.getHeight());
        assertEquals(Color.RED, decoded.getPixel(50, 25));
    }

    @Test
    public void rotateEffects_turnAQuarterEachWay() {
        // 4 x 2 with only (0, 0) red. A left turn gives 2 x 4 and moves that corner to (0, 3); a
        // right turn moves it to (1, 0).
        Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        Bitmap left = BitmapEffectUtils.rotateLeft(src);
        Bitmap right = BitmapEffectUtils.rotateRight(src);
        assertEquals(2, left.getWidth());
        assertEquals(Color.RED, left.getPixel(0, 3));
        assertEquals(Color.RED, right.getPixel(1, 0));
    }
}
