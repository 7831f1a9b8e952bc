/*
 * Aspect ratio panel: a horizontal list driven by a scale adapter, whose listener and mode the
 * host sets.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import adapter.ScaleAdapter;

public class RatioFuncView extends BaseFuncView {
    private ScaleAdapter scaleAdapter;

    public RatioFuncView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_ratio_func_view;
    }

    @Override
    protected void onInitViews() {
        RecyclerView scaleList = findViewById(R.id.list_scale);
        scaleList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        scaleAdapter = new ScaleAdapter(getContext());
        scaleList.setAdapter(scaleAdapter);
    }

    /**
     * Forwards to the adapter built in onInitViews, which already exists once construction
     * finishes.
     */
    public void setOnScaleListener(ScaleAdapter.OnScaleListener listener) {
        if (scaleAdapter != null) {
            scaleAdapter.setOnScaleListener(listener);
        }
    }

    public void setOriginalMode(boolean isOriginalMode) {
        if (scaleAdapter == null) {
            return;
        }
        // Mode 0 is the original ratio, mode 1 a scaled one.
        boolean needTransfer = isOriginalMode != (scaleAdapter.getMode() == 0);
        // Example: isOriginalMode true while the mode is 1 switches to mode 0; true while the mode
        // is already 0 returns here.
        if (!needTransfer) {
            return;
        }
        int mode = isOriginalMode ? 0 : 1;
        scaleAdapter.setMode(mode, false);
    }
}
