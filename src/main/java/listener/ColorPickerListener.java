package listener;

/** A colour-picker observer; the strip offers it as a second kind of listener. */
public interface ColorPickerListener {
}
