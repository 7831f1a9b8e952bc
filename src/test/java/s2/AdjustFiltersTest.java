package s2;

import static org.junit.Assert.assertArrayEquals;

import filter.EffectLayer;

import org.junit.Test;

/** The CPU adjust filters' pixel maths, the group's order and removal. */
public class AdjustFiltersTest {

    private static int rgb(int r, int g, int b) {
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static int[] run(EffectLayer layer, int w, int... px) {
        layer.filter(px, w, px.length / w);
        return px;
    }

    @Test
    public void colourFiltersFollowTheirFormulas() {
        int c = rgb(100, 150, 200);
        c_2 brightness = new c_2();
        brightness.v(.2f);
        assertArrayEquals(new int[]{rgb(151, 201, 251)}, run(brightness, 1, c));
        e_2 contrast = new e_2();
        contrast.v(1.5f);
        assertArrayEquals(new int[]{rgb(86, 161, 236)}, run(contrast, 1, c));
        g_2 exposure = new g_2();
        exposure.v(1f);
        assertArrayEquals(new int[]{rgb(200, 255, 255)}, run(exposure, 1, c));
        p_2 saturation = new p_2();
        saturation.v(0f);
        assertArrayEquals(new int[]{rgb(143, 143, 143)}, run(saturation, 1, c));
        y_2 whiteBalance = new y_2();
        whiteBalance.w(100f);
        assertArrayEquals(new int[]{rgb(136, 119, 151)}, run(whiteBalance, 1, rgb(128, 128, 128)));
        // Alpha is kept.
        assertArrayEquals(new int[]{0x80000000 | 151 << 16 | 201 << 8 | 251},
                run(brightness, 1, 0x80000000 | 100 << 16 | 150 << 8 | 200));
    }

    @Test
    public void highlightShadowLiftsShadowsAndLowersHighlightsOnly() {
        k_2 filter = new k_2();
        int dark = rgb(50, 50, 50), bright = rgb(220, 220, 220);
        assertArrayEquals(new int[]{dark, bright}, run(filter, 2, dark, bright));
        filter.w(1f);
        assertArrayEquals(new int[]{rgb(81, 81, 81), bright}, run(filter, 2, dark, bright));
        filter.w(0f);
        filter.v(0f);
        assertArrayEquals(new int[]{dark, rgb(200, 200, 200)}, run(filter, 2, dark, bright));
    }

    @Test
    public void sharpenWeighsTheFourNeighbours() {
        int g = rgb(100, 100, 100), w = rgb(200, 200, 200);
        r_2 sharpen = new r_2();
        sharpen.v(.5f);
        int[] out = run(sharpen, 3, g, g, g, g, w, g, g, g, g);
        int dim = rgb(50, 50, 50), white = rgb(255, 255, 255);
        assertArrayEquals(new int[]{g, dim, g, dim, white, dim, g, dim, g}, out);
    }

    @Test
    public void groupRunsInOrderAndDropsRemovedFilters() {
        c_2 brightness = new c_2();
        brightness.v(.2f);
        e_2 contrast = new e_2();
        contrast.v(1.5f);
        i_2 group = new i_2();
        group.v(brightness);
        group.v(contrast);
        assertArrayEquals(new int[]{rgb(163, 163, 163)}, run(group, 1, rgb(100, 100, 100)));
        group.A(brightness);
        group.v(brightness);
        assertArrayEquals(new int[]{rgb(137, 137, 137)}, run(group, 1, rgb(100, 100, 100)));
        group.A(contrast);
        assertArrayEquals(new int[]{rgb(151, 151, 151)}, run(group, 1, rgb(100, 100, 100)));
    }
}
