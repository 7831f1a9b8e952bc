/*
 * Calls AdjustView's seek bar callbacks directly and records each onAdjust as "layer
 * count:groupChanged". The calls check that a tool's filter joins the group on the first user
 * drag, is updated in place after that, and leaves when released in the dead zone. The last group
 * received is applied to a one-pixel array to check the brightness value. The compare button is
 * expected to show while an adjustment is kept and to hide after it is removed.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountDouble;
import prinetro.photoeditor.pic.grid.effect.libsquare.R;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/** A tool's filter joins the group on the first drag and leaves it on a release in the dead zone. */
@RunWith(RobolectricTestRunner.class)
public class AdjustViewTest {

    @Test
    public void dragsAddTheToolOnceAndADeadZoneReleaseRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdjustView view = new AdjustView(activity);
        List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the latest group back to the test
        // body.
        GPUImageFilterGroup[] group = new GPUImageFilterGroup[1];
        view.setOnAdjustListener(new AdjustView.OnAdjustListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }

            @Override
            public void onAdjust(GPUImageFilterGroup params, boolean groupChanged) {
                group[0] = params;
                // For example, "1:true" means one filter layer, with the group's contents changed
                // by this call.
                calls.add(params.getLayers().size() + ":" + groupChanged);
            }
        });
        PicSeekBarCountDouble doubleBar = view.findViewById(R.id.double_seekbar_adjust_progress);
        SeekBar bar = doubleBar.findViewById(prinetro.photoeditor.pic.grid.effect.libcommon.R.id.seekbar);
        View compare = view.findViewById(R.id.btn_contrast);

        view.onProgressChanged(bar, 80, true);
        view.onProgressChanged(bar, 70, true);
        // After the release the filter still renders brightness 70, so this non-user change to 20
        // did not alter the value.
        view.onProgressChanged(bar, 20, false);
        // A release at 70 is outside the dead zone, so the filter stays and compare shows.
        view.onStopTrackingTouch(bar);
        assertEquals(View.VISIBLE, compare.getVisibility());
        // Brightness 70 on the -0.5..0.5 range adds 0.2: 100 becomes 151.
        int[] px = {0xFF646464};
        group[0].filter(px, 1, 1);
        assertEquals(0xFF979797, px[0]);

        // 51 sits next to the midpoint of 50. On release the bar snaps to 50 and the filter leaves
        // the group, which is the 0:true entry.
        view.onProgressChanged(bar, 51, true);
        view.onStopTrackingTouch(bar);
        assertEquals(50, doubleBar.getProgress());
        assertEquals(View.INVISIBLE, compare.getVisibility());
        // A fresh drag after the removal adds the filter back, so the group changes again
        // (1:true).
        view.onProgressChanged(bar, 30, true);
        assertEquals("[1:true, 1:false, 1:false, 0:true, 1:true]", calls.toString());
    }
}
