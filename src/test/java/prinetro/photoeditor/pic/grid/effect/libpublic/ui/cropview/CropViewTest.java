/*
 * A Robolectric test checks CropView's result. Confirming without touching gives null, and
 * dragging the crop frame's top-left corner to the photo's middle column and then confirming gives
 * the right half. The photo is a 200 by 100 PNG written to the cache dir and loaded by Uri.
 * show(activity) and a looper drain must come before any click, so that the view is laid out.
 * onConfirm results are collected in call order.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    @Test
    public void dragCornerThenConfirm_givesThatPart_untouchedGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Left half red, right half blue (x 100 to 199), so a pixel's colour tells which half a
        // crop came from.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The view reads the photo from this file Uri, not from the Bitmap above.
        CropView crop = new CropView(activity.getApplicationContext(), Uri.fromFile(file));
        List<Bitmap> results = new ArrayList<>();
        crop.setOnCropBarClickListener(new CropView.OnCropBarClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(Bitmap bitmap) {
                results.add(bitmap);
            }
        });
        root.addView(crop);
        crop.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        crop.findViewById(R.id.btn_confirm).performClick();
        // With no drag yet, confirm passes null.
        assertNull(results.get(0));

        // The photo is fitted with a 16 dp margin in the area above the bar; its top-left corner
        // is dragged to the photo's middle column.
        View area = crop.getChildAt(0);
        // Rebuilds the photo's on-screen rectangle the same way: a 400 by 300 px area at density 1
        // gives scale min(368/200, 268/100) = 1.84, so the photo is 368 by 184 px with left 16 and
        // top 58.
        float pad = 16 * activity.getResources().getDisplayMetrics().density;
        float scale = Math.min((area.getWidth() - 2 * pad) / 200f, (area.getHeight() - 2 * pad) / 100f);
        float left = (area.getWidth() - 200 * scale) / 2, top = (area.getHeight() - 100 * scale) / 2;
        long t = SystemClock.uptimeMillis();
        // The corner moves 100 photo pixels right, so the crop keeps x 100 to 199 at full height:
        // 100 by 100 and all blue.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, top, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, left + 100 * scale, top, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + 100 * scale, top, 0));
        crop.findViewById(R.id.btn_confirm).performClick();
        Bitmap part = results.get(1);
        // The width may be off by one after mapping screen pixels back to photo pixels; the height
        // is untouched, so it is exact.
        assertEquals(100, part.getWidth(), 1);
        assertEquals(100, part.getHeight());
        // Blue near the new left edge shows that the red half was cut away.
        assertEquals(Color.BLUE, part.getPixel(2, 50));
    }
}
