/*
 * Builds the built-in effect lists in code once and serves them as shared static lists.
 * Backgrounds, filters and stickers are StickerRes groups of items; glitches and leaks are flat
 * lists. Callers must run init before reading the lists.
 */
package repository;

import android.content.Context;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import resource.BackgroundRes;
import resource.FilterOption;
import resource.FilterRes;
import resource.LeakRes;
import resource.StickerItem;
import resource.StickerRes;

/**
 * The built-in effect lists, made in code by init: background groups, filter groups, sticker
 * groups (each a StickerRes holding its items), and the glitch and light-leak lists.
 */
public class FilterRepository {
    /**
     * Raw, static and shared: every caller gets these same lists, filled once by init.
     */
    private static final List backgroundList = new ArrayList();
    private static final List filterList = new ArrayList();
    private static final List stickerList = new ArrayList();
    private static final List glitchList = new ArrayList();
    private static final List leakList = new ArrayList();

    public static void init(Context context) {
        // A filled background list means init already ran, so repeat calls add nothing.
        if (!backgroundList.isEmpty()) {
            return;
        }
        // Two background groups of ten colours each, one BackgroundRes per colour.
        backgroundList.add(new StickerRes("Basic", backgrounds(0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336,
                0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0)));
        backgroundList.add(new StickerRes("Soft", backgrounds(0xFFFCE4EC, 0xFFF8BBD0, 0xFFFFF3E0, 0xFFFFF9C4,
                0xFFE8F5E9, 0xFFE0F7FA, 0xFFE3F2FD, 0xFFEDE7F6, 0xFFD7CCC8, 0xFFCFD8DC)));

        // Saturation 0 gives grey; 1.6 in vivid boosts colour.
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.6f);
        // Each array is a 4x5 ColorMatrix in row order. The rows compute red, green, blue and
        // alpha from r, g, b and a plus an offset. In Invert, red becomes −r + 255, so 200 turns
        // into 55.
        filterList.add(new StickerRes("Classic", Arrays.asList(
                new FilterRes("Mono", mono.getArray()),
                new FilterRes("Sepia", new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}),
                new FilterRes("Invert", new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}))));
        // Warm maps red to 1.1r + 12, so 100 becomes 122, and scales blue by 0.85. Fade maps each
        // channel to 0.8x + 40, so 0 → 40 and 255 → 244.
        filterList.add(new StickerRes("Tone", Arrays.asList(
                new FilterRes("Vivid", vivid.getArray()),
                new FilterRes("Warm", new float[]{1.1f, 0, 0, 0, 12, 0, 1, 0, 0, 4, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0}),
                new FilterRes("Cool", new float[]{0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 4, 0, 0, 1.1f, 0, 12, 0, 0, 0, 1, 0}),
                new FilterRes("Fade", new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0}))));

        // Each shape comes in five colours: three shapes give 15 items, Hearts gives 5.
        stickerList.add(new StickerRes("Shapes", stickers(StickerItem.SHAPE_HEART, StickerItem.SHAPE_STAR,
                StickerItem.SHAPE_CIRCLE)));
        stickerList.add(new StickerRes("Hearts", stickers(StickerItem.SHAPE_HEART)));

        glitchList.add(new FilterOption("RGB", FilterOption.TYPE_RGB_SHIFT));
        glitchList.add(new FilterOption("Slice", FilterOption.TYPE_SLICE));
        glitchList.add(new FilterOption("Scan", FilterOption.TYPE_SCANLINE));

        // Each leak gets a name, a colour and an int argument.
        leakList.add(new LeakRes("Sun", 0xFFFF9800, 0));
        leakList.add(new LeakRes("Rose", 0xFFFF4081, 1));
        leakList.add(new LeakRes("Sky", 0xFF40C4FF, 2));
        leakList.add(new LeakRes("Gold", 0xFFFFD740, 3));
    }

    private static List backgrounds(int... colors) {
        List list = new ArrayList();
        for (int color : colors) {
            list.add(new BackgroundRes(color));
        }
        return list;
    }

    private static List stickers(int... shapes) {
        // Items are ordered by shape first, then through these five colours.
        int[] colors = {0xFFF44336, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
        List list = new ArrayList();
        for (int shape : shapes) {
            for (int color : colors) {
                list.add(new StickerItem(shape, color));
            }
        }
        return list;
    }

    /** Background groups (StickerRes of BackgroundRes); at least two. */
    public static List getBackgroundList() {
        return backgroundList;
    }

    /** Filter groups (StickerRes of FilterRes); the filter list puts its "none" entry before them. */
    public static List getFilterList() {
        return filterList;
    }

    /** Sticker groups (StickerRes of StickerItem). */
    public static List getStickerList() {
        return stickerList;
    }

    /** Glitch effects (FilterOption). */
    public static List getGlitchList() {
        return glitchList;
    }

    /** Light leaks (LeakRes). */
    public static List getLeakList() {
        return leakList;
    }
}
