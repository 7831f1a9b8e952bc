package listener;

/** Told the colour picked in a colour strip. */
public interface ColorListener {
    void onColorSelected(int color);
}
