package util;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolls a list so that an item shows; a null list or a negative position is ignored. */
public class RecyclerScroller {
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
