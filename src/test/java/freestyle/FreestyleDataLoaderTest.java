package freestyle;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;

@RunWith(RobolectricTestRunner.class)
public class FreestyleDataLoaderTest {
    @Test
    public void undecodablePhotosAreDroppedFromEveryList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File good = new File(context.getCacheDir(), "good.png");
        try (FileOutputStream out = new FileOutputStream(good)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<PicResCollageSource> items = new ArrayList<>();
        for (Uri uri : new Uri[]{Uri.fromFile(new File(context.getCacheDir(), "missing.png")), Uri.fromFile(good)}) {
            PicResCollageSource item = new PicResCollageSource();
            item.setUri(uri);
            items.add(item);
        }
        FreestyleDataLoader loader = new FreestyleDataLoader(context, items);
        loader.loadFreestyleResList();
        assertEquals(1, loader.getBitmaps().size());
        assertEquals(Uri.fromFile(good), loader.getUris().get(0));
        assertEquals(items.get(1), loader.getMediaItems().get(0));
        assertEquals(1, loader.getFreestyleResList().size());

        assertEquals(0, new FreestyleDataLoader(context, null).getBitmaps().size());
    }
}
