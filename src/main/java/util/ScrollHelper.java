package util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list so that one row comes into view.
 */
public class ScrollHelper {

    /**
     * The caller's two timing values are not needed: RecyclerView times its own smooth scroll.
     */
    public static void scrollToPosition(RecyclerView list, int position, int delay, int duration) {
        list.smoothScrollToPosition(position);
    }
}
