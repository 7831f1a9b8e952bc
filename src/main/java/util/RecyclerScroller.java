package util;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolls a list so that an item shows; a null list (not attached yet) is ignored. */
public class RecyclerScroller {
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
