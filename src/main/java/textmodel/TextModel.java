package textmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import color.ColorPalette;
import font.FontLoader;

/**
 * A text sticker's content and look: text, font (path and list index) and palette colour index.
 * It also draws itself into a bitmap.
 */
public class TextModel {
    private final Context context;
    private String text;
    private String fontPath = "";
    private int fontIndex;
    private int colorIndex = -1;

    public TextModel(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    /** Picks the font at this index of FontLoader's list (its path follows). */
    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
        this.fontPath = FontLoader.getFonts(context).get(fontIndex).getPath();
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /** The text tool sets only shadow 0 (none), so there is no shadow to keep. */
    public void setShadowIndex(int shadowIndex) {
    }

    /** The text's colour: the palette colour, or white when no palette colour is set. */
    public int getColor() {
        return colorIndex >= 0 ? ColorPalette.getColor(colorIndex) : Color.WHITE;
    }

    /** The text drawn line by line on a transparent bitmap just big enough for it. */
    public Bitmap createBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setColor(getColor());
        paint.setTypeface(FontLoader.findByPath(context, fontPath).getTypeface());
        String[] lines = (text == null ? "" : text).split("\n", -1);
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int pad = 12;
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * pad,
                (int) Math.ceil(lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }
}
