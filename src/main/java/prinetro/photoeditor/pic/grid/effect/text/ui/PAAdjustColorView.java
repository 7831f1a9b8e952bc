/*
 * Wraps an inflated color gallery and ties it to a PAEditText so that picking a swatch recolors
 * the text and records which palette entry was chosen. When the gallery reports a color, the
 * listener looks up that color's index in ColorPalette and writes both the color and the index
 * onto the edit text and its model. updatePointer works the other way, moving the gallery to the
 * model's stored index. Each resize recomputes the gallery's size from a dimension resource, and
 * the first sizing points it at palette index 33. Selections have no effect until setColorListener
 * has been called.
 */
package prinetro.photoeditor.pic.grid.effect.text.ui;

import color.ColorPalette;

import listener.ColorListener;

import util.DimensionUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import prinetro.photoeditor.pic.grid.effect.libtext.R;
import prinetro.photoeditor.pic.grid.effect.text.ui.edit.PAEditText;

/**
 * 调整文字颜色
 * 颜色索引见{@link ColorPalette}
 */
public class PAAdjustColorView extends FrameLayout {

  private PAColorChooseView colorChooseView;
  private Context context;
  /**
   * Set by setColorListener; until then updatePointer does nothing.
   */
  private PAEditText editText;

  public PAAdjustColorView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView(context);
  }

  private void initView(Context context) {
    this.context = context;

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.pic_text_change_color_view, null);
    addView(view);

    colorChooseView = (PAColorChooseView) view.findViewById(R.id.color_gallery_view);
    colorChooseView.setFocusable(true);
  }

  /**
   * 将选色指针定位到文字当前的颜色
   */
  public void updatePointer() {
    if (editText != null && editText.getTextModel() != null) {

      int colorIndex = editText.getTextModel().getColorIndex();
      // A negative index leaves the gallery where it is.
      if(colorIndex >= 0){
        colorChooseView.setPointTo(colorIndex);
      }
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Converting the resource height to dp lets it be split into item width (one fifth) and item
    // height (four fifths) with integer division; for example, 52 dp gives items 10 wide and 40
    // high.
    int heightDp = DimensionUtil.pxToDp(context,
            context.getResources().getDimension(R.dimen.basic_color_gallery_h));
    int height = DimensionUtil.dpToPx(context, heightDp);
    LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(w, height, 48.0f);
    colorChooseView.setLayoutParams(layoutParams);
    colorChooseView.setGalleryLayout(heightDp/5, heightDp/5 * 4, 0,
            Gravity.CENTER);

    // Both old sizes are zero only on the first layout, so later resizes keep the current
    // selection.
    if (oldw == 0 && oldh == 0) {

      //初始化状态，设置默认颜色
      colorChooseView.setPointTo(33);
    }
  }

  /**
   * 设置色彩
   */
  public void setColorListener(final PAEditText editText) {
    this.editText = editText;
    colorChooseView.setListener(new ColorListener() {

      // Makes the listener ignore its first callback, since the loop below runs no iterations
      // while this is false.
      private boolean initialized = false;

      @Override public void onColorSelected(int color) {
        for (int i = 0; initialized && i < ColorPalette.COLOR_COUNT; i++) {
          if (color == ColorPalette.getColor(i)) {

            // update editText's color
            if (editText != null && editText.getTextModel() != null) {
              editText.setTextColor(color);
              editText.getTextModel().setColorIndex(i);
              // Stops at the first matching palette entry, so a duplicate color later in the
              // palette is never chosen.
              break;
            }
          }
        }
        if (!initialized) {
          initialized = true;
        }
      }
    });
  }


}
