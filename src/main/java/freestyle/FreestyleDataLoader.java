package freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import collage.CollageData;
import util.BorderWidthCalculator;

/**
 * The picked photos, decoded once as the grid decodes them (collage.CollageData: at most the screen
 * width on each side; a photo that does not decode is left out, so bitmaps and uris stay
 * index-aligned), and the freestyle starting layouts.
 */
public class FreestyleDataLoader {
    private final CollageData photos;
    private final List<FreestyleRes> freestyleResList = new ArrayList<>();

    public FreestyleDataLoader(Context context, ArrayList items) {
        int maxSide = BorderWidthCalculator.getScreenWidth(context);
        // Thumbnails as large as the photos are the photos themselves: freestyle needs none.
        photos = new CollageData(context, items, maxSide, maxSide, maxSide, maxSide);
    }

    public List<Bitmap> getBitmaps() {
        return photos.getSrcBitmaps();
    }

    public List<Uri> getUris() {
        return photos.getSrcUris();
    }

    /** The decoded photos' uris, in step with the bitmaps. */
    public List<Uri> getMediaItems() {
        return photos.getSrcUris();
    }

    /** Builds the starting layout for the decoded photos. */
    public void loadFreestyleResList() {
        freestyleResList.add(new FreestyleRes(getBitmaps().size()));
    }

    public List<FreestyleRes> getFreestyleResList() {
        return freestyleResList;
    }
}
