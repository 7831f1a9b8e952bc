package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;
import util.BitmapDecoder;
import util.BitmapEffectUtils;

/**
 * The picked photos, decoded in the constructor (so it runs on a worker thread), and the templates
 * for their count, built by prepare().
 */
public class CollageData {
    /** Gap between cells and margin round the collage, in collage pixels, shared by all templates. */
    public static int innerFrameWidth = 10;
    public static int outerFrameWidth = 0;

    private final List<Bitmap> srcBitmaps = new ArrayList<>();
    private final List<Bitmap> srcFilterIcons = new ArrayList<>();
    private final List<Uri> srcUris = new ArrayList<>();
    private final List<CollageTemplate> templates = new ArrayList<>();
    private final int width;
    private final int height;

    public CollageData(Context context, ArrayList<PicResCollageSource> items, int maxWidth, int maxHeight, int thumbMaxWidth, int thumbMaxHeight) {
        this.width = maxWidth;
        this.height = maxHeight;
        if (items == null) {
            return;
        }
        for (PicResCollageSource item : items) {
            Bitmap bitmap = BitmapDecoder.decode(context, item.getUri(), Math.min(maxWidth, maxHeight));
            if (bitmap != null) {
                srcBitmaps.add(bitmap);
                srcFilterIcons.add(BitmapEffectUtils.resize(bitmap, Math.min(thumbMaxWidth, thumbMaxHeight)));
                srcUris.add(item.getUri());
            }
        }
    }

    public List<Bitmap> getSrcBitmaps() {
        return srcBitmaps;
    }

    public List<Bitmap> getSrcFilterIcons() {
        return srcFilterIcons;
    }

    public List<Uri> getSrcUris() {
        return srcUris;
    }

    public List<CollageTemplate> getTemplates() {
        return templates;
    }

    /**
     * Builds the layouts for the photo count: cells in rows of given counts, each also turned into
     * columns. The first is the most even grid.
     */
    public void prepare() {
        int n = srcBitmaps.size();
        int columns = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + columns - 1) / columns;
        int[] even = new int[rows];
        for (int i = 0; i < rows; i++) {
            even[i] = n / rows + (i >= rows - n % rows ? 1 : 0);
        }
        List<int[]> counts = new ArrayList<>(Arrays.asList(even, new int[]{1, n - 1}, new int[]{n - 1, 1}));
        if (n <= 4) {
            counts.add(new int[]{n});
        }
        Map<String, float[][]> layouts = new LinkedHashMap<>();
        for (int[] rowCounts : counts) {
            for (boolean turned : new boolean[]{false, true}) {
                float[][] cells = cells(rowCounts, turned);
                if (cells != null) {
                    layouts.put(Arrays.deepToString(cells), cells);
                }
            }
        }
        templates.clear();
        for (float[][] cells : layouts.values()) {
            templates.add(new CollageTemplate(cells, width, height));
        }
    }

    /** Rows of equal height holding counts[i] equal cells each; turned swaps x and y. */
    private static float[][] cells(int[] counts, boolean turned) {
        List<float[]> cells = new ArrayList<>();
        for (int row = 0; row < counts.length; row++) {
            if (counts[row] <= 0) {
                return null;
            }
            for (int i = 0; i < counts[row]; i++) {
                float l = i / (float) counts[row], r = (i + 1) / (float) counts[row];
                float t = row / (float) counts.length, b = (row + 1) / (float) counts.length;
                cells.add(turned ? new float[]{t, l, b, r} : new float[]{l, t, r, b});
            }
        }
        return cells.toArray(new float[0][]);
    }
}
