package freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;
import util.BitmapDecoder;
import util.BorderWidthCalculator;

/**
 * Decodes the picked photos once, at most the screen width on each side. A photo that does not
 * decode is left out of all three lists, so bitmaps, uris and media items stay index-aligned.
 */
public class FreestyleDataLoader {
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    private final List<PicResCollageSource> mediaItems = new ArrayList<>();
    private final List<FreestyleRes> freestyleResList = new ArrayList<>();

    public FreestyleDataLoader(Context context, ArrayList items) {
        if (items == null) return;
        int maxSide = BorderWidthCalculator.getScreenWidth(context);
        for (Object o : items) {
            PicResCollageSource item = (PicResCollageSource) o;
            Bitmap bitmap = BitmapDecoder.decode(context, item.getUri(), maxSide);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                uris.add(item.getUri());
                mediaItems.add(item);
            }
        }
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public List<PicResCollageSource> getMediaItems() {
        return mediaItems;
    }

    /** Builds the starting layout for the decoded photos. */
    public void loadFreestyleResList() {
        freestyleResList.add(new FreestyleRes(bitmaps.size()));
    }

    public List<FreestyleRes> getFreestyleResList() {
        return freestyleResList;
    }
}
