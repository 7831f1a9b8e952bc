/*
 * Switches between a StickerView that shows placed text stickers and a fading PAEditTextView
 * overlay used to enter text. addNewText and addText set pendingText, so finishText turns the
 * model into a new sticker. Selecting an existing TextSticker goes through showText, whose posted
 * task clears pendingText, so finishText then dismisses that sticker instead. The sticker view is
 * hidden while editing and becomes visible again only through restoreStickerView or reset.
 * setStickerView must be called before text is finished as new, because attachTextToSticker uses
 * the sticker view without checking it.
 */
package prinetro.photoeditor.pic.grid.effect.text.ui;

import sticker.Sticker;
import sticker.TextSticker;

import stickerview.StickerView;

import font.FontItem;
import font.FontLoader;

import textmodel.TextModel;

import prinetro.photoeditor.pic.grid.effect.text.ui.edit.PAEditTextView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PATextView extends FrameLayout implements Sticker.StickerListener {

  private PAEditTextView editView;
  private StickerView stickerView;
  private TextSticker currentSticker;
  /**
   * True while the text being edited is new rather than taken from a selected sticker.
   */
  private boolean pendingText = false;
  protected Handler handler = new Handler();

  public PATextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void attachTextToSticker(TextModel textModel) {
    // Null or empty text produces no sticker.
    if (textModel == null || textModel.getText() == null
        || textModel.getText().length() == 0) {
      return;
    }

    Sticker sticker = stickerView.addTextSticker(textModel);
    // Each new sticker reports its selection back here, which reopens it for editing.
    sticker.setStickerListener(this);
  }

  private void dismissCurrentSticker() {
    if (currentSticker != null) {
      currentSticker.dismiss();
    }
  }

  private void hideStickerView() {
    if (stickerView != null) {
      stickerView.setVisibility(View.INVISIBLE);
    }
  }

  private void applyTextToEditView(final TextModel textModel) {
    if (editView != null) {
      try {
        editView.applyTextModel(textModel);
      } catch (Exception e) {
      }
    }
  }

  private void setEditViewText(TextModel textModel) {
    editView.applyTextModel(textModel);

    pendingText = false;
  }

  private void showStickerView() {
    if (stickerView != null) {
      stickerView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onStickerSelected(Sticker sticker) {
    if (sticker instanceof TextSticker) {
      currentSticker = (TextSticker) sticker;
      TextModel textModel = currentSticker.getTextModel();

      if (textModel != null) {
        showText(textModel);
      }
    }
  }

  public void addNewText() {
    TextModel textModel = new TextModel(getContext(), "");
    // Requires FontLoader to return at least one font.
    FontItem fontItem = FontLoader.getFonts(getContext()).get(0);
    textModel.setFontPath(fontItem.getPath());
    textModel.setShadowIndex(0);
    // 初始化默认颜色 这个颜色属于调色板索引
    textModel.setColorIndex(33);
    addText(textModel);
  }

  protected void addText(TextModel textModel) {
    createEditView();
    hideStickerView();

    // Runs on a later message-loop turn, after the new edit view has been added.
    handler.post(() -> applyTextToEditView(textModel));

    // Set right away, before the posted task runs.
    pendingText = true;
  }

  public void finishText(TextModel textModel) {
    if (pendingText) {
      attachTextToSticker(textModel);
    } else {
      // In this branch the passed model is not used; only the selected sticker is dismissed.
      dismissCurrentSticker();
    }

    removeEditView();
  }

  public void reset() {
    dismissCurrentSticker();
    removeEditView();
    restoreStickerView();
  }

  public void restoreStickerView() {
    showStickerView();
  }

  public void showText(TextModel textModel) {
    createEditView();
    hideStickerView();
    // pendingText is cleared only when this posted task runs, so calling finishText before then
    // would still treat the text as new.
    handler.post(() -> setEditViewText(textModel));
  }

  public void removeEditView() {
    if (editView != null) {
      // The view that fades out is the one removed when the 300 ms fade ends, even if a newer
      // edit view has been created meanwhile.
      final PAEditTextView fading = editView;
      fading.animate().alpha(0.0f).setDuration(300)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              removeView(fading);
            }
          }).start();
    }
  }

  public void createEditView() {
    // Each call adds a new view; an earlier one stays on screen until removeEditView fades it out.
    editView = new PAEditTextView(getContext());
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);

    editView.setLayoutParams(layoutParams);
    addView(editView);
    // Gives the edit view a reference back to this view.
    editView.setTextView(this);

    editView.setAlpha(0.0f);
    editView.animate().alpha(1.0f).setDuration(300).start();
  }

  public void setStickerView(StickerView stickerView) {
    this.stickerView = stickerView;
    if (stickerView != null) {
      // Connects stickers already present so that selecting them also opens the editor.
      for (Sticker s : stickerView.getStickers()) {
        s.setStickerListener(this);
      }
    }
  }

  public void setFinishEditTextCall(FinishEditTextCall call) {
  }

  public void setOnKeyBoardVisibleChangeLister(PAEditTextView.OnKeyboardVisibleChangeListener listener) {
  }

  public interface FinishEditTextCall {
  }
}
