/*
 * Shows ColorPalette colors in a horizontal Gallery with a pointer view over it, and reports the
 * color at each newly selected position to one ColorListener. The gallery starts at position
 * COLOR_COUNT / 2. setPointTo changes the selection, and the gallery's selection callback passes
 * the new color on to the listener. setGalleryLayout sends one set of dp sizes to the gallery, its
 * adapter and the pointer so that all three match.
 */
package prinetro.photoeditor.pic.grid.effect.text.ui;

import color.ColorAdapter;

import color.ColorPalette;

import listener.ColorListener;

import listener.ColorPickerListener;

import util.DimensionUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import prinetro.photoeditor.pic.grid.effect.libtext.R;

/**
 * 色彩选择表
 */
public class PAColorChooseView extends FrameLayout {
  private ColorAdapter adapter;
  private ColorListener listener;
  private Gallery gallery;
  private PAColorPointerView pointerView;
  private Context context;

  public PAColorChooseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this view as root is what lets findViewById below find the gallery and pointer.
    inflater.inflate(R.layout.pic_text_color_picker_view, this, true);

    initViews();
  }

  private void initViews() {
    adapter = new ColorAdapter(context);
    gallery = (Gallery) findViewById(R.id.gallery);
    gallery.setAdapter(adapter);
    // An alpha above 1 keeps unselected items from being faded.
    gallery.setUnselectedAlpha(1.1f);
    // No listener is set yet, so any selection report caused by this starting position is dropped.
    gallery.setSelection(ColorPalette.COLOR_COUNT / 2);
    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
          // Gallery positions are used directly as palette indexes.
          listener.onColorSelected(ColorPalette.getColor(position));
        }
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    pointerView = (PAColorPointerView) findViewById(R.id.pointer);
  }

  /**
   * Sizes are in dp. The gallery is as high as an item, and gravity serves both as the gallery
   * gravity and as the pointer setting.
   */
  public void setGalleryLayout(int itemWidth, int itemHeight, int spacing, int gravity) {
    // The gallery is exactly one item high and spans the full width.
    gallery.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            DimensionUtil.dpToPx(context, itemHeight), gravity));
    gallery.setSpacing(DimensionUtil.dpToPx(context, spacing));

    adapter.setLayout(itemWidth, itemHeight);

    pointerView.setLayout(itemWidth, itemHeight);
    // The same gravity value also sets how the pointer is drawn.
    pointerView.setPointToBottom(gravity);
  }

  public void setGalleryPointerViewVisibility(boolean visible) {
    if (pointerView != null) {
      if (visible) {
        pointerView.setVisibility(View.VISIBLE);
      } else {
        pointerView.setVisibility(View.INVISIBLE);
      }
      invalidate();
    }
  }

  public void setListener(ColorPickerListener listener) {
  }

  /**
   * Holds only one listener; a new call replaces the previous one.
   */
  public void setListener(ColorListener listener) {
    this.listener = listener;
  }

  public void setPointTo(int position) {
    // No range check; the caller must pass a valid palette index.
    gallery.setSelection(position);
  }
}
