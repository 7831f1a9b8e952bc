/*
 * Filter picker panel: a horizontal list of filter thumbnails drawn from a source bitmap, a page
 * indicator, a strength seek bar and a compare button. Choosing a filter sets its progress to 90,
 * shows the seek bar and tells the listener; choosing none hides the bar. The host swaps the
 * thumbnail source through setFilterSource or setFilterSourceAnimated. Both reselect a filter with
 * the adapter's pending-selection flag on and clear that flag in a post on the pager. The animated
 * form rebinds once more 420 ms later through refreshHandler.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingleShadow;

import adapter.FilterAdapter;
import adapter.IndicatorAdapter;

import repository.FilterRepository;

import resource.FilterRes;
import resource.StickerRes;

import java.util.List;

public class FilterFuncView extends BaseFuncView {
    private RecyclerView filterPager;
    private IndicatorAdapter indicatorAdapter;
    private PicSeekBarCountSingleShadow progressSeekBar;
    private View contrastButton;
    private FilterAdapter filterAdapter;
    /**
     * Bitmap the thumbnails are made from. The setFilterSource methods compare it by reference, so
     * passing the same instance again does nothing.
     */
    private Bitmap srcIcon;
    /**
     * Filter whose strength the seek bar edits; null means no filter and a hidden bar.
     */
    private FilterRes selectedFilter;
    private OnFilterListener filterListener;
    // Created on the UI thread with the panel, so the delayed rebind of setFilterSourceAnimated
    // runs there. A newer source or a detach cancels it.
    private final Handler refreshHandler = new Handler();

    /**
     * setupView runs here, after the base constructor has inflated the layout and after this
     * class's field initializers, unlike onInitViews.
     */
    public FilterFuncView(Context context, Bitmap srcIcon) {
        super(context);
        this.srcIcon = srcIcon;
        setupView();
    }

    /**
     * Both clear methods do the same thing; each is posted on the pager after the adapter is
     * notified.
     */
    private void clearPendingSelection() {
        filterAdapter.setPendingSelection(false);
    }

    private void clearPendingSelectionDelayed() {
        filterAdapter.setPendingSelection(false);
    }

    /**
     * Rebinds all thumbnails from the bitmap with the non-animated flag; this is the delayed step
     * of setFilterSourceAnimated.
     */
    private void refreshSrcIcon(Bitmap bitmap) {
        filterAdapter.setSourceBitmap(bitmap, false);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Progress is synced on every call, even when the bar is already visible, so switching filters
     * moves the thumb. The compare button shows and hides with the bar.
     */
    private void showSeekBar() {
        progressSeekBar.setProgress(selectedFilter.getProgress());
        if (progressSeekBar.getVisibility() == View.VISIBLE) {
            return;
        }
        progressSeekBar.setVisibility(View.VISIBLE);
        contrastButton.setVisibility(View.VISIBLE);
    }

    private void setupView() {
        progressSeekBar = findViewById(R.id.seekbar_adjust_filter_progress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by setProgress, such as from showSeekBar, so the listener
                // hears only drags.
                if (!fromUser) {
                    return;
                }
                if (filterListener == null || selectedFilter == null) {
                    return;
                }
                selectedFilter.setProgress(progress);
                filterListener.onFilterProgress(selectedFilter, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the final value once the drag ends, after the live values sent from
                // onProgressChanged.
                if (filterListener == null || selectedFilter == null) {
                    return;
                }
                selectedFilter.setProgress(seekBar.getProgress());
                filterListener.onFilterProgressEnd(selectedFilter, seekBar.getProgress());
            }
        });

        contrastButton = findViewById(R.id.btn_contrast);
        // onContrastTouch returns true, which consumes the whole gesture, so the listener also
        // gets the later move and up events.
        contrastButton.setOnTouchListener((view, event) -> onContrastTouch(view, event));
        initFilterPagers();
    }

    private void hideSeekBar() {
        if (progressSeekBar.getVisibility() != View.VISIBLE) {
            return;
        }
        progressSeekBar.setVisibility(View.GONE);
        contrastButton.setVisibility(GONE);
    }

    private void initFilterPagers() {
        // The same list feeds both adapters, so a position means the same filter in each.
        List filterResList = FilterRepository.getFilterList();

        filterPager = findViewById(R.id.pager_filter);
        filterPager.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(getContext(), filterResList);
        indicatorAdapter = new IndicatorAdapter(getContext(), filterResList);

        filterAdapter.setSourceBitmap(srcIcon, false);

        filterAdapter.setOnFilterAdapterListener(new FilterAdapter.OnFilterAdapterListener() {
            @Override
            public void onFilterSelected(FilterAdapter filterAdapter, FilterRes filterRes) {
                selectedFilter = filterRes;
                if (selectedFilter != null) {
                    // A newly selected filter always starts at strength 90, whatever it had
                    // before.
                    selectedFilter.setProgress(90);
                    showSeekBar();
                } else {
                    hideSeekBar();
                }
                if (filterListener != null) {
                    filterListener.onFilterSelected(selectedFilter);
                }
            }
            @Override
            public void onFilterStart(FilterAdapter filterAdapter, FilterRes filterRes) {
            }

            @Override
            public void onItemClick(FilterAdapter filterAdapter, StickerRes filterRes, int position) {
                indicatorAdapter.setCurrent(position);
            }
        });
        filterPager.setAdapter(filterAdapter);

        RecyclerView indicatorRecyclerView = findViewById(R.id.filter_pager_indicator);
        if (indicatorRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) indicatorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        indicatorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        indicatorRecyclerView.setAdapter(indicatorAdapter);
        indicatorAdapter.setOnItemClickListener((filterRes, position) -> {
            onFilterItemClick(filterRes, position);
        });
    }

    private boolean onContrastTouch(View view, MotionEvent motionEvent) {
        if (filterListener != null) {
            filterListener.onFilterTouch(motionEvent);
        }
        return true;
    }

    private void onFilterItemClick(StickerRes filterRes, int position) {
        filterAdapter.selectItem(filterRes);
    }

    /**
     * Example: passing the bitmap already held returns at once, and filterRes is ignored.
     * Otherwise any pending delayed refresh is cancelled and the seek bar follows filterRes. Its
     * list index, or 0 for null, becomes the selected position; indexOf gives -1 if filterRes is
     * not in the list.
     */
    public void setFilterSource(Bitmap bitmap, FilterRes filterRes) {
        if (filterAdapter == null || indicatorAdapter == null) {
            return;
        }

        Bitmap oldBitmap = srcIcon;
        srcIcon = bitmap;
        if (oldBitmap == srcIcon) {
            return;
        }

        refreshHandler.removeCallbacksAndMessages(null);
        selectedFilter = filterRes;
        int selectedPosition = 0;
        if (filterRes != null) {
            selectedPosition = filterAdapter.getItems().indexOf(filterRes);
        }

        if (filterRes == null) {
            hideSeekBar();
        } else {
            showSeekBar();
        }

        filterAdapter.setSourceBitmap(bitmap, false);
        // The pending flag is set before notifyDataSetChanged and cleared by a post on the pager
        // after this call returns.
        filterAdapter.setPendingSelection(true);
        filterAdapter.setSelectedPosition(selectedPosition);
        filterAdapter.notifyDataSetChanged();
        filterPager.post(() -> this.clearPendingSelection());
    }

    public void setFilterSourceAnimated(Bitmap bitmap, FilterRes filterRes) {
        // Unlike setFilterSource, this does not require the indicator adapter.
        if (filterAdapter == null) {
            return;
        }

        Bitmap oldBitmap = srcIcon;
        srcIcon = bitmap;
        if (oldBitmap == srcIcon) {
            return;
        }

        selectedFilter = filterRes;
        int selectedPosition = 0;
        if (filterRes != null) {
            selectedPosition = filterAdapter.getItems().indexOf(filterRes);
        }
        if (filterRes == null) {
            hideSeekBar();
        } else {
            showSeekBar();
        }

        // The animated flag is used here, and 420 ms later refreshSrcIcon rebinds the same bitmap
        // with it off. Removing callbacks first keeps only the newest refresh pending, so rapid
        // calls end in one rebind of the latest bitmap.
        filterAdapter.setSourceBitmap(bitmap, true);
        filterAdapter.setPendingSelection(true);
        filterAdapter.setSelectedPosition(selectedPosition);
        filterAdapter.notifyDataSetChanged();
        filterPager.post(() -> this.clearPendingSelectionDelayed());
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler.postDelayed(() -> {
            refreshSrcIcon(bitmap);
        }, 420L);
    }

    public FilterRes getCurSelectedFilterRes() {
        return selectedFilter;
    }

    public Bitmap getFilterSrcIcon() {
        return srcIcon;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_filter_func_view;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the delayed refresh before releasing the adapter, so the refresh cannot rebind
        // after release.
        refreshHandler.removeCallbacksAndMessages(null);
        if (filterAdapter != null) {
            filterAdapter.release();
        }
    }

    /**
     * Only onFilterSelected and onFilterTouch must be implemented; the progress callbacks default
     * to doing nothing.
     */
    public interface OnFilterListener {

        void onFilterSelected(FilterRes filterRes);

        default void onFilterProgress(FilterRes filterRes, int progress) {
        }

        void onFilterTouch(MotionEvent event);
        default void onFilterProgressEnd(FilterRes filterRes, int progress) {
        }
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.filterListener = listener;
    }
}
