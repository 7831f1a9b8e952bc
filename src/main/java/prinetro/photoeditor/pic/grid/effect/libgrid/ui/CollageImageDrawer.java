package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import collage.CollageArea;
import filter.AdjustParams;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;

/**
 * One cell's photo: the source, its effects and the shown (processed) bitmap, panned and zoomed
 * by the user inside the cell's rect. CollageImageView lays it out at its area's rect.
 */
public class CollageImageDrawer extends PicImageView {
    private Bitmap src;
    private Bitmap srcFilterIcon;
    private Uri uri;
    private FilterRes filterRes;
    private FilterOption glitchRes;
    private LeakRes leakRes;
    private CollageArea collageInfo;
    private int indexAtCollage;

    public CollageImageDrawer(Context context) {
        super(context);
    }

    /**
     * Renders the source through the filter, glitch and light leak. It runs on a worker thread,
     * so the result is shown through the UI thread.
     */
    public void refreshBitmap() {
        Bitmap shown = AdjustParams.applyEffects(getContext(), src, filterRes, glitchRes, leakRes);
        post(() -> setBitmap(shown));
    }

    /** The cell as shown on screen, at width x height output pixels. */
    public Bitmap renderBitmap(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(width / (float) getWidth(), height / (float) getHeight());
        canvas.drawBitmap(getBitmap(), getImageLocation().getDisplayMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public void applyCollageInfo(CollageArea area, int value) {
        setCollageInfo(area);
    }

    public CollageArea getCollageInfo() {
        return collageInfo;
    }

    public void setCollageInfo(CollageArea collageInfo) {
        this.collageInfo = collageInfo;
    }

    public void setIndexAtCollage(int index) {
        this.indexAtCollage = index;
    }

    public Bitmap getSrc() {
        return src;
    }

    public void setSrc(Bitmap src) {
        this.src = src;
    }

    public Bitmap getSrcFilterIcon() {
        return srcFilterIcon;
    }

    public void setSrcFilterIcon(Bitmap icon) {
        this.srcFilterIcon = icon;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public FilterRes getFilterRes() {
        return filterRes;
    }

    public void setFilterRes(FilterRes filterRes) {
        this.filterRes = filterRes;
    }

    public FilterOption getGlitchRes() {
        return glitchRes;
    }

    public void setGlitchRes(FilterOption glitchRes) {
        this.glitchRes = glitchRes;
    }

    public LeakRes getLeakRes() {
        return leakRes;
    }

    public void setLeakRes(LeakRes leakRes) {
        this.leakRes = leakRes;
    }
}
