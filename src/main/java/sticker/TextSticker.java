package sticker;

import textmodel.TextModel;
import stickerview.StickerView;

/** A sticker showing a text model's text. */
public class TextSticker extends Sticker {
    private final TextModel model;

    public TextSticker(TextModel model) {
        super(model.createBitmap());
        this.model = model;
    }

    public TextModel getTextModel() {
        return model;
    }

    /**
     * Ends editing: the picture is redrawn from the (edited) model, keeping its centre, and the
     * sticker is no longer the selected one.
     */
    public void dismiss() {
        float[] c = getCorners();
        data.setBitmap(model.createBitmap());
        float[] n = getCorners();
        data.getMatrix().postTranslate((c[0] + c[4] - n[0] - n[4]) / 2, (c[1] + c[5] - n[1] - n[5]) / 2);
        if (host instanceof StickerView) {
            ((StickerView) host).setCurrent(null);
        }
    }
}
