package prinetro.photoeditor.pic.grid.effect.text.ui.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import font.FontLoader;
import prinetro.photoeditor.pic.grid.effect.libtext.R;
import prinetro.photoeditor.pic.grid.effect.text.ui.PAAdjustColorView;
import prinetro.photoeditor.pic.grid.effect.text.ui.PATextView;
import textmodel.TextModel;

/**
 * The text editor laid over the picture: the text input, and under it tabs for the keyboard, the
 * font list, the colour strip, and done. Done writes the text into the model and hands it back to
 * the text view, which then shows the sticker layer again.
 */
public class PAEditTextView extends FrameLayout {
    private final PAEditText editText;
    private final FontAdapter fontAdapter;
    private final RecyclerView fontList;
    private final PAAdjustColorView colorView;
    private PATextView textView;
    private TextModel model;

    public PAEditTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pic_text_edit_view, this, true);
        setClickable(true);
        editText = findViewById(R.id.editText1);
        fontList = findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(context));
        fontAdapter = new FontAdapter(context);
        fontAdapter.setEditText(editText);
        fontList.setAdapter(fontAdapter);
        colorView = findViewById(R.id.basic_color_layout);
        colorView.setColorListener(editText);
        findViewById(R.id.btn_bottom_keyboard).setOnClickListener(v -> showPage(null));
        findViewById(R.id.btn_bottom_text).setOnClickListener(v -> showPage(fontList));
        findViewById(R.id.btn_bottom_adjust).setOnClickListener(v -> showPage(colorView));
        findViewById(R.id.btn_bottom_close).setOnClickListener(v -> done());
        showPage(null);
    }

    /** Shows the font list or the colour strip (null: neither, the keyboard is up instead). */
    private void showPage(View page) {
        fontList.setVisibility(page == fontList ? VISIBLE : GONE);
        colorView.setVisibility(page == colorView ? VISIBLE : GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (page == null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            colorView.updatePointer();
        }
    }

    private void done() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (textView != null && model != null) {
            model.setText(editText.getText().toString());
            textView.finishText(model);
            textView.restoreStickerView();
        }
    }

    /** Loads a model into the editor: its text, font and colour. */
    public void applyTextModel(TextModel textModel) {
        model = textModel;
        editText.setTextModel(textModel);
        editText.setText(textModel.getText());
        editText.setSelection(editText.getText().length());
        editText.setTextColor(textModel.getColor());
        editText.setTextTypeface(FontLoader.getFonts(getContext()).get(textModel.getFontIndex()).getTypeface());
        fontAdapter.setSelectedPosition(textModel.getFontIndex());
        colorView.updatePointer();
    }

    public void setTextView(PATextView textView) {
        this.textView = textView;
    }

    /** Told when the soft keyboard shows or hides. */
    public interface OnKeyboardVisibleChangeListener {
    }
}
