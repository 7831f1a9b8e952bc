/*
 * Robolectric tests of collage layouts. For 1 to 12 photos, every generated template must give
 * each photo one non-empty cell inside the 300 x 300 collage, and the cell areas must add up to
 * the whole collage. A hand-made two-cell template then checks how inner and outer borders inset
 * the cells, how a dragged shared line moves, how the layout scales on resize, and how reset
 * restores it.
 */
package collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libpublic.core.res.res.PicResCollageSource;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateTest {

    @Before
    public void widths() {
        // The border widths are static on CollageData, so each test starts from zero. Otherwise
        // widths left by an earlier test would shrink the cells and break the area sums.
        CollageData.innerFrameWidth = 0;
        CollageData.outerFrameWidth = 0;
    }

    private static Rect rect(CollageTemplate t, int i) {
        return t.getAreas().get(i).getRect();
    }

    @Test
    public void everyTemplateHoldsAllPhotosAndTilesTheCollage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 x 8 PNG is written to the cache, so loading each photo URI succeeds.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int n = 1; n <= 12; n++) {
            ArrayList<PicResCollageSource> items = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                PicResCollageSource item = new PicResCollageSource();
                item.setUri(Uri.fromFile(file));
                items.add(item);
            }
            CollageData data = new CollageData(context, items, 300, 300, 60, 60);
            data.prepare();
            List<CollageTemplate> templates = data.getTemplates();
            // One photo has exactly one layout; more photos must offer at least two.
            assertTrue("several layouts for " + n, n == 1 ? templates.size() == 1 : templates.size() >= 2);
            for (CollageTemplate t : templates) {
                assertEquals(n, t.getAreas().size());
                int covered = 0;
                for (CollageArea a : t.getAreas()) {
                    Rect r = a.getRect();
                    assertTrue(r.left >= 0 && r.top >= 0 && r.right <= 300 && r.bottom <= 300 && !r.isEmpty());
                    covered += r.width() * r.height();
                }
                // The areas must sum to exactly 300 x 300 = 90000. Since every cell lies inside
                // the collage, a gap could only pass this check together with an overlap of equal
                // size.
                assertEquals(300 * 300, covered);
            }
        }
    }

    @Test
    public void bordersInsetCellsAndDraggedLinesFollowResizeUntilReset() {
        // Two halves of a 200 x 100 collage, given as fractions in the order left, top, right,
        // bottom.
        CollageTemplate t = new CollageTemplate(new float[][]{{0, 0, 0.5f, 1}, {0.5f, 0, 1, 1}}, 200, 100);
        t.setInnerWidth(10);
        t.setOuterWidth(4);
        // The outer width 4 insets the collage edges. Half of the inner width 10 is taken on each
        // side of the shared line at x 100, so the left cell runs 4..95 and the right cell
        // 105..196.
        assertEquals(new Rect(4, 4, 95, 96), rect(t, 0));
        assertEquals(new Rect(105, 4, 196, 96), rect(t, 1));
        // Both cells have one handle, on the shared vertical line, whose corners are linked.
        EdgePoint right = t.getAreas().get(0).getDragHandles().get(0).getEdgePoint();
        assertEquals(1, t.getAreas().get(0).getDragHandles().get(0).getHorizontalDrag());
        assertTrue(right.isLinkedWith(t.getAreas().get(1).getEdgePoints().get(0)));

        // A drag as CollageLayout does it: the shared corners move, then the areas rebuild.
        for (CollageArea a : t.getAreas()) {
            for (EdgePoint p : a.getEdgePoints()) {
                if (p.getColumn() == right.getColumn()) {
                    // Every corner in the line's column moves, in both cells, so the cells stay
                    // adjacent. The line goes from 100 to 140.
                    p.getPoint().x += 40;
                }
            }
            a.updateBounds();
        }
        // The left cell now ends at 140 - 5, and the right cell starts at 140 + 5.
        assertEquals(135, rect(t, 0).right);
        assertEquals(145, rect(t, 1).left);
        t.setSize(400, 200);
        // Doubling the size scales the dragged line to 280 while the borders stay fixed. The right
        // edge is 280 - 5 = 275 and the bottom is 200 - 4 = 196.
        assertEquals(new Rect(4, 4, 275, 196), rect(t, 0));
        for (CollageArea a : t.getAreas()) {
            a.reset();
        }
        // Reset puts the line back in the middle of the new width: 400 / 2 - 5 = 195.
        assertEquals(195, rect(t, 0).right);
    }
}
