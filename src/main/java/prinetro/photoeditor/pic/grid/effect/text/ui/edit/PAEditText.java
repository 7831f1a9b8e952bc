package prinetro.photoeditor.pic.grid.effect.text.ui.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import textmodel.TextModel;

/** The text input of the text editor; its text drawer is the model being edited. */
public class PAEditText extends EditText {
    private TextModel textModel;

    public PAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextModel getTextModel() {
        return textModel;
    }

    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
    }

    public void setTextTypeface(Typeface typeface) {
        setTypeface(typeface);
    }
}
