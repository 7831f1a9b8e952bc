/*
 * Binds brush, eraser, undo, redo, clear, a width bar and a colour list to a GraffitiView supplied
 * later through setGraffitiView. Every action checks for that view, so before it is set the
 * controls only refresh their own state. updateButtons reads the eraser mode and undo and redo
 * state back from the view after local actions and whenever the view reports a change. Drawing
 * follows the panel's visibility: it is set from the visibility at attach time and then turned on
 * and off by showAnimated and hideAnimated.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.Context;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.ItemAdapter;
import color.ColorPalette;
import graffiti.GraffitiView;
import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingle;
import util.DimensionUtil;

/**
 * Draw panel: brush or eraser, colour, width (0..100 on the bar to 1..30 dp), undo, redo and
 * clear, all on a GraffitiView. Drawing on that view is on only while the panel shows.
 */
public class GraffitiFunc extends BaseFuncView {
    private GraffitiView graffitiView;

    public GraffitiFunc(Context context) {
        super(context);
        // The same ids are reused in updateButtons to show which mode is on.
        findViewById(R.id.btn_brush).setOnClickListener(v -> setEraser(false));
        findViewById(R.id.btn_eraser).setOnClickListener(v -> setEraser(true));
        findViewById(R.id.btn_undo).setOnClickListener(v -> {
            if (graffitiView != null) {
                graffitiView.undo();
            }
        });
        findViewById(R.id.btn_redo).setOnClickListener(v -> {
            if (graffitiView != null) {
                graffitiView.redo();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(v -> {
            if (graffitiView != null) {
                graffitiView.clear();
            }
        });
        PicSeekBarCountSingle widthBar = findViewById(R.id.seekbar_change_paint_width);
        // This is set before the listener is attached, so it reaches no view. The view keeps its
        // own width until the bar is moved.
        widthBar.setProgress(25);
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (graffitiView != null) {
                    // Integer maths maps 0..100 to 1..30 dp. For example, 25 gives 1 + 725 / 100 =
                    // 8 dp, 0 gives 1 and 100 gives 30.
                    graffitiView.setStrokeWidth(DimensionUtil.dpToPx(getContext(), 1 + progress * 29 / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        List<Integer> colors = new ArrayList<>();
        // The palette colours are copied in index order, so list positions match palette indices.
        for (int i = 0; i < ColorPalette.COLOR_COUNT; i++) {
            colors.add(ColorPalette.getColor(i));
        }
        RecyclerView colorList = findViewById(R.id.graffiti_color_list);
        colorList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(new ItemAdapter(context, colors) {
            @Override
            protected void bind(Holder holder, int position) {
                // Each item holds an ARGB colour Integer, shown as the swatch's background.
                holder.icon.setBackgroundColor((Integer) items.get(position));
            }

            @Override
            protected void onItemClick(int position) {
                select(position);
                if (graffitiView != null) {
                    graffitiView.setColor((Integer) items.get(position));
                    // Buttons are refreshed after a colour change, but only when a view is
                    // attached.
                    updateButtons();
                }
            }
        });
        // At construction no view is attached yet, so this only sets the brush button as selected.
        setEraser(false);
    }

    private void setEraser(boolean eraser) {
        if (graffitiView != null) {
            // The mode is stored only in the view, and updateButtons reads it back from there.
            graffitiView.setEraser(eraser);
        }
        updateButtons();
    }

    /** Brush/eraser show which is on; undo/redo are enabled only when there is something to do. */
    private void updateButtons() {
        // With no view, the brush shows as selected and undo and redo are both disabled.
        boolean eraser = graffitiView != null && graffitiView.isEraser();
        findViewById(R.id.btn_brush).setSelected(!eraser);
        findViewById(R.id.btn_eraser).setSelected(eraser);
        findViewById(R.id.btn_undo).setEnabled(graffitiView != null && graffitiView.canUndo());
        findViewById(R.id.btn_redo).setEnabled(graffitiView != null && graffitiView.canRedo());
    }

    public void setGraffitiView(GraffitiView view) {
        graffitiView = view;
        // The change listener keeps undo and redo in step with each change the view reports.
        view.setOnChangeListener(this::updateButtons);
        // Drawing is enabled only if the panel is already visible when the view is attached.
        view.setDrawingEnabled(getVisibility() == VISIBLE);
        updateButtons();
    }

    @Override
    public void showAnimated(long duration) {
        super.showAnimated(duration);
        // The base show runs first, and then drawing is turned on.
        if (graffitiView != null) {
            graffitiView.setDrawingEnabled(true);
        }
    }

    @Override
    public void hideAnimated(long duration) {
        super.hideAnimated(duration);
        // Drawing is turned off as soon as hiding starts, so strokes stop while the panel animates
        // out.
        if (graffitiView != null) {
            graffitiView.setDrawingEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_draw_func_view;
    }
}
