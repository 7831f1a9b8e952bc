/*
 * Lets the user tune eight image adjustments, each backed by its own GPUImage filter, and gathers
 * the active filters in one GPUImageFilterGroup passed to OnAdjustListener after each user drag. A
 * row tap goes to onItemClick, which sets the current mode and item and restores that tool's saved
 * progress to its bar. Drags go through onProgressChanged to the matching apply method, which
 * updates the filter value, the row dot and the contrastButton view, and adds the filter to the
 * group once. Releasing inside a tool's dead zone in onStopTrackingTouch removes the filter again.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountDouble;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingle;
import prinetro.photoeditor.pic.grid.effect.libsquare.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import util.ProgressMapper;

/**
 * Panel with eight tools and two bars. Six tools use the double bar, whose default is 50;
 * highlight and shadow use the single bar, whose default is 0. Each tool keeps its own progress, a
 * changed flag (outside its dead zone) and an applied flag (its filter passed to adjustParams.addFilter
 * and not yet passed to removeFilter).
 */
public class AdjustView extends BaseFuncView implements AdjustListAdapter.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Used by the six tools centred at 50; kept invisible while highlight or shadow is current.
     */
    private PicSeekBarCountDouble doubleSeekBar;
    private AdjustListAdapter adapter;
    private OnAdjustListener adjustListener;
    /**
     * Created empty in onInitViews; a tool's filter is added on its first drag and removed by a
     * snap-back, so filters sit in the group in the order their tools were last brought back into
     * use.
     */
    private GPUImageFilterGroup adjustParams;
    private GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter();
    private boolean brightnessApplied;
    private boolean brightnessChanged;
    /**
     * Each progress field holds the last user value for its tool and is what onItemClick puts back
     * on the bar when the tool is tapped again.
     */
    private int brightnessProgress = 50;
    /**
     * Its touches go to OnAdjustListener.onTouch; updateVisibility shows it only while at least
     * one tool is outside its dead zone.
     */
    private View contrastButton;
    private GPUImageContrastFilter contrast = new GPUImageContrastFilter();
    private boolean contrastApplied;
    private boolean contrastChanged;
    private int contrastProgress = 50;
    /**
     * Must agree with currentItem: both start at brightness, and onItemClick always sets them
     * together.
     */
    private AdjustMode currentMode = AdjustMode.BRIGHTNESS;
    private AdjustItem currentItem;
    private GPUImageExposureFilter exposure = new GPUImageExposureFilter();
    private boolean exposureApplied;
    private boolean exposureChanged;
    private int exposureProgress = 50;
    private boolean highlightApplied;
    private boolean highlightChanged;
    private int highlightProgress = 0;
    /**
     * Highlight and shadow are two separate instances of the same filter class, so each is added
     * to and removed from the group on its own; one only ever gets setHighlights and the other
     * only setShadows.
     */
    private GPUImageHighlightShadowFilter highlight = new GPUImageHighlightShadowFilter();
    private GPUImageSaturationFilter saturation = new GPUImageSaturationFilter();
    private boolean saturationApplied;
    private boolean saturationChanged;
    private int saturationProgress = 50;
    private boolean shadowApplied;
    private boolean shadowChanged;
    private int shadowProgress = 0;
    private GPUImageHighlightShadowFilter shadow = new GPUImageHighlightShadowFilter();
    private GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
    private boolean sharpenApplied;
    private boolean sharpenChanged;
    private int sharpenProgress = 50;
    private PicSeekBarCountSingle singleSeekBar;
    private GPUImageWhiteBalanceFilter whiteBalance = new GPUImageWhiteBalanceFilter();
    private boolean whiteBalanceApplied;
    private boolean whiteBalanceChanged;
    private int whiteBalanceProgress = 50;

    public enum AdjustMode {
        BRIGHTNESS,
        CONTRAST,
        SATURATION,
        EXPOSURE,
        SHARPEN,
        WHITE_BALANCE,
        HIGHLIGHT,
        SHADOW
    }

    public interface OnAdjustListener {
        void onTouch(MotionEvent motionEvent);

        /**
         * groupChanged is true only when a filter was just added to or removed from adjustParams;
         * otherwise a filter already in the group only had its value changed.
         */
        void onAdjust(GPUImageFilterGroup adjustParams, boolean groupChanged);
    }

    public AdjustView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_editor_adjust_view;
    }

    @Override
    protected void onInitViews() {
        // Must exist before either bar listener is attached, since every apply method and
        // snap-back writes into it.
        adjustParams = new GPUImageFilterGroup();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.adjust_list);
        // false keeps the items in list order rather than reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new AdjustListAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        singleSeekBar = (PicSeekBarCountSingle) findViewById(R.id.seekbar_adjust_progress);
        singleSeekBar.setOnSeekBarChangeListener(this);
        doubleSeekBar = (PicSeekBarCountDouble) findViewById(R.id.double_seekbar_adjust_progress);
        // The double bar starts at brightness' default of 50, matching the mode and the item set
        // at the end of this method.
        doubleSeekBar.setProgress(50);
        doubleSeekBar.setOnSeekBarChangeListener(this);
        contrastButton = findViewById(R.id.btn_contrast);
        // forwardTouch returns true, so every touch on this view is consumed even when no listener
        // is set.
        contrastButton.setOnTouchListener((view, motionEvent) -> forwardTouch(view, motionEvent));
        // updateVisibility marks this item, so it must be the brightness row while currentMode is
        // still the default BRIGHTNESS.
        currentItem = (AdjustItem) adapter.getItems().get(0);
    }

    private boolean forwardTouch(View view, MotionEvent motionEvent) {
        if (adjustListener != null) {
            adjustListener.onTouch(motionEvent);
        }
        return true;
    }

    /**
     * Only records the tool and switches bars; the filter group is untouched until the user drags.
     * The setProgress calls made to restore progress report fromUser as false, so
     * onProgressChanged ignores them and no filter is added by a tap.
     */
    @Override
    public void onItemClick(AdjustItem item) {
        currentItem = item;
        if (item.getType() == AdjustItem.AdjustType.BRIGHTNESS) {
            currentMode = AdjustMode.BRIGHTNESS;
            showDoubleSeekBar(brightnessProgress);
        } else if (item.getType() == AdjustItem.AdjustType.CONTRAST) {
            currentMode = AdjustMode.CONTRAST;
            showDoubleSeekBar(contrastProgress);
        } else if (item.getType() == AdjustItem.AdjustType.SATURATION) {
            currentMode = AdjustMode.SATURATION;
            showDoubleSeekBar(saturationProgress);
        } else if (item.getType() == AdjustItem.AdjustType.EXPOSURE) {
            currentMode = AdjustMode.EXPOSURE;
            showDoubleSeekBar(exposureProgress);
        } else if (item.getType() == AdjustItem.AdjustType.SHARPEN) {
            currentMode = AdjustMode.SHARPEN;
            showDoubleSeekBar(sharpenProgress);
        } else if (item.getType() == AdjustItem.AdjustType.WHITE_BALANCE) {
            currentMode = AdjustMode.WHITE_BALANCE;
            showDoubleSeekBar(whiteBalanceProgress);
        } else if (item.getType() == AdjustItem.AdjustType.HIGHLIGHT) {
            currentMode = AdjustMode.HIGHLIGHT;
            showSingleSeekBar(highlightProgress);
        } else if (item.getType() == AdjustItem.AdjustType.SHADOW) {
            currentMode = AdjustMode.SHADOW;
            showSingleSeekBar(shadowProgress);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden bar's space in the layout, so switching tools
     * does not shift the panel.
     */
    private void showSingleSeekBar(int progress) {
        if (doubleSeekBar != null) {
            doubleSeekBar.setVisibility(View.INVISIBLE);
        }
        if (singleSeekBar != null) {
            singleSeekBar.setProgress(progress);
            singleSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void showDoubleSeekBar(int progress) {
        if (doubleSeekBar != null) {
            doubleSeekBar.setProgress(progress);
            doubleSeekBar.setVisibility(View.VISIBLE);
        }
        if (singleSeekBar != null) {
            singleSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from onItemClick and onStopTrackingTouch arrive with
        // fromUser false and are skipped here.
        if (fromUser) {
            // For example, a first drag of brightness to 60 adds its filter and reports true;
            // moving on to 61 only changes the filter value and reports false.
            boolean isAdjust = false;
            switch (currentMode) {
                case BRIGHTNESS:
                    brightnessProgress = progress;
                    isAdjust = applyBrightness(progress);
                    break;
                case CONTRAST:
                    contrastProgress = progress;
                    isAdjust = applyContrast(progress);
                    break;
                case SATURATION:
                    saturationProgress = progress;
                    isAdjust = applySaturation(progress);
                    break;
                case EXPOSURE:
                    exposureProgress = progress;
                    isAdjust = applyExposure(progress);
                    break;
                case SHARPEN:
                    sharpenProgress = progress;
                    isAdjust = applySharpen(progress);
                    break;
                case WHITE_BALANCE:
                    whiteBalanceProgress = progress;
                    isAdjust = applyWhiteBalance(progress);
                    break;
                case HIGHLIGHT:
                    highlightProgress = progress;
                    isAdjust = applyHighlight(progress);
                    break;
                case SHADOW:
                    shadowProgress = progress;
                    isAdjust = applyShadow(progress);
                    break;
            }
            // Called on every user step, even when only a value changed, so the listener can
            // redraw with the same group.
            if (adjustListener != null) {
                adjustListener.onAdjust(adjustParams, isAdjust);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing inside the dead zone snaps back to default. For example, brightness released
        // at 51 becomes 50, its filter goes to adjustParams.removeFilter, and the applied flag clears. The
        // listener then gets true, and the next drag passes the filter to addFilter again. Nothing happens
        // if the filter was never applied.
        switch (currentMode) {
            case BRIGHTNESS:
                // The changed flag needs no reset here: the last drag value fell within 49 to 51,
                // so applyBrightness already set it false and updated the dot and the
                // contrastButton view.
                if (brightnessProgress >= 49 && brightnessProgress <= 51 && brightnessApplied) {
                    brightnessProgress = 50;
                    adjustParams.removeFilter(brightness);
                    brightnessApplied = false;
                    // This setProgress reports fromUser as false, so it does not re-add the filter
                    // that was just removed.
                    doubleSeekBar.setProgress(50);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case CONTRAST:
                if (contrastProgress >= 49 && contrastProgress <= 51 && contrastApplied) {
                    contrastProgress = 50;
                    adjustParams.removeFilter(contrast);
                    contrastApplied = false;
                    doubleSeekBar.setProgress(50);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case SATURATION:
                if (saturationProgress >= 49 && saturationProgress <= 51 && saturationApplied) {
                    saturationProgress = 50;
                    adjustParams.removeFilter(saturation);
                    saturationApplied = false;
                    doubleSeekBar.setProgress(50);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case EXPOSURE:
                if (exposureProgress >= 49 && exposureProgress <= 51 && exposureApplied) {
                    exposureProgress = 50;
                    adjustParams.removeFilter(exposure);
                    exposureApplied = false;
                    doubleSeekBar.setProgress(50);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case SHARPEN:
                if (sharpenProgress >= 49 && sharpenProgress <= 51 && sharpenApplied) {
                    sharpenProgress = 50;
                    adjustParams.removeFilter(sharpen);
                    sharpenApplied = false;
                    doubleSeekBar.setProgress(50);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case WHITE_BALANCE:
                if (whiteBalanceProgress >= 49 && whiteBalanceProgress <= 51 && whiteBalanceApplied) {
                    whiteBalanceProgress = 50;
                    adjustParams.removeFilter(whiteBalance);
                    whiteBalanceApplied = false;
                    doubleSeekBar.setProgress(50);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case HIGHLIGHT:
                // The single bar's dead zone is 0 to 1 and snaps to 0; for example highlight
                // released at 1 removes its filter, while a release at 2 keeps it.
                if (highlightProgress >= 0 && highlightProgress <= 1 && highlightApplied) {
                    highlightProgress = 0;
                    adjustParams.removeFilter(highlight);
                    highlightApplied = false;
                    singleSeekBar.setProgress(0);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            case SHADOW:
                if (shadowProgress >= 0 && shadowProgress <= 1 && shadowApplied) {
                    shadowProgress = 0;
                    adjustParams.removeFilter(shadow);
                    shadowApplied = false;
                    singleSeekBar.setProgress(0);
                    if (adjustListener != null) {
                        adjustListener.onAdjust(adjustParams, true);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Each apply method follows this pattern: set the filter value on every call, even inside the
     * dead zone, recompute the tool's changed flag, sync the row dot and the contrastButton view,
     * and add the filter to the group only if it is not there yet. The return value is true only
     * on that add. Double-bar tools count as changed below 49 or above 51, so 51 reads as default
     * while 52 is changed.
     */
    private boolean applySharpen(int progress) {
        boolean apply = false;
        sharpen.setSharpness(ProgressMapper.mapProgress(progress, -4.0f, 4.0f));
        sharpenChanged = progress < 49 || progress > 51;
        updateVisibility(sharpenChanged);
        if (!sharpenApplied) {
            adjustParams.addFilter(sharpen);
            sharpenApplied = true;
            apply = true;
        }
        return apply;
    }

    private boolean applyWhiteBalance(int progress) {
        boolean apply = false;
        // Only the tint of the white balance filter is driven by this bar.
        whiteBalance.setTint(ProgressMapper.mapProgress(progress, -100.0f, 100.0f));
        whiteBalanceChanged = progress < 49 || progress > 51;
        updateVisibility(whiteBalanceChanged);
        if (!whiteBalanceApplied) {
            adjustParams.addFilter(whiteBalance);
            whiteBalanceApplied = true;
            apply = true;
        }
        return apply;
    }

    private boolean applyHighlight(int progress) {
        boolean apply = false;
        // The bounds go in high-first here, the reverse order of applyShadow's 0 and 1.
        highlight.setHighlights(ProgressMapper.mapProgress(progress, 1.0f, 0.0f));
        // Single-bar tools count as changed only above 1, so both 0 and 1 read as default,
        // matching the snap-back range in onStopTrackingTouch.
        highlightChanged = progress > 1;
        updateVisibility(highlightChanged);
        if (!highlightApplied) {
            adjustParams.addFilter(highlight);
            highlightApplied = true;
            apply = true;
        }
        return apply;
    }

    private boolean applyShadow(int progress) {
        boolean apply = false;
        shadow.setShadows(ProgressMapper.mapProgress(progress, 0.0f, 1.0f));
        shadowChanged = progress > 1;
        updateVisibility(shadowChanged);
        if (!shadowApplied) {
            adjustParams.addFilter(shadow);
            shadowApplied = true;
            apply = true;
        }
        return apply;
    }

    private boolean applyBrightness(int progress) {
        boolean apply = false;
        brightness.setBrightness(ProgressMapper.mapProgress(progress, -0.5f, 0.5f));
        brightnessChanged = progress < 49 || progress > 51;
        updateVisibility(brightnessChanged);
        if (!brightnessApplied) {
            adjustParams.addFilter(brightness);
            brightnessApplied = true;
            apply = true;
        }
        return apply;
    }

    private boolean applySaturation(int progress) {
        boolean applied = false;
        saturation.setSaturation(ProgressMapper.mapProgress(progress, 0.0f, 2.0f));
        saturationChanged = progress < 49 || progress > 51;
        updateVisibility(saturationChanged);
        if (!saturationApplied) {
            adjustParams.addFilter(saturation);
            saturationApplied = true;
            applied = true;
        }
        return applied;
    }

    private boolean applyExposure(int progress) {
        boolean applied = false;
        exposure.setExposure(ProgressMapper.mapProgress(progress, -1.0f, 1.0f));
        exposureChanged = progress < 49 || progress > 51;
        updateVisibility(exposureChanged);
        if (!exposureApplied) {
            adjustParams.addFilter(exposure);
            exposureApplied = true;
            applied = true;
        }
        return applied;
    }

    private boolean applyContrast(int progress) {
        boolean applied = false;
        contrast.setContrast(ProgressMapper.mapProgress(progress, 0.0f, 2.0f));
        contrastChanged = progress < 49 || progress > 51;
        updateVisibility(contrastChanged);
        if (!contrastApplied) {
            adjustParams.addFilter(contrast);
            contrastApplied = true;
            applied = true;
        }
        return applied;
    }

    // Marks the current item and shows the compare button only while any adjustment differs from its default.
    private void updateVisibility(boolean flag) {
        // Only flips the flag and redraws when it differs, so a steady drag does not rebind the
        // row on every step. refreshSelected redraws the adapter's highlighted row, which is
        // currentItem because a row click sets both.
        if (flag != currentItem.isSelected()) {
            currentItem.setSelected(flag);
            adapter.refreshSelected();
        }
        // Reads all eight flags, not only the current tool's, so the view stays shown while any
        // other tool is still adjusted.
        boolean changed = brightnessChanged || contrastChanged || saturationChanged || exposureChanged
                || whiteBalanceChanged || highlightChanged || shadowChanged || sharpenChanged;
        boolean visible = contrastButton.getVisibility() == View.VISIBLE;
        if (changed != visible) {
            contrastButton.setVisibility(changed ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * May be left null; every use of the listener in this class is null-checked.
     */
    public void setOnAdjustListener(OnAdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }
}
