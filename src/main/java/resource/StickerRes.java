package resource;

import java.util.List;

/**
 * A named group of list items (stickers, backgrounds or filters), shown as one page or one run of
 * a list with one indicator entry.
 */
public class StickerRes {
    private final String name;
    private final List items;

    public StickerRes(String name, List items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List getItems() {
        return items;
    }
}
