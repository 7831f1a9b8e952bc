/*
 * Sticker panel: a ViewPager with one page per sticker group, each page a five-column grid of that
 * group's stickers, plus an indicator strip. Pager swipes move the indicator, and indicator taps
 * move the pager. Sticker taps go straight to the OnStickerListener. Both constructors build the
 * pager during construction, and selectSticker relies on that.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import adapter.StickerAdapter;
import adapter.IndicatorAdapter;

import java.util.List;

import repository.FilterRepository;

import resource.StickerItem;
import resource.StickerRes;

public class StickerFuncView extends BaseFuncView {
    /**
     * Sticker groups from the repository; their order gives the page and indicator positions.
     */
    private List stickers;
    private ViewPager pager;
    private IndicatorAdapter indicatorAdapter;
    private OnStickerListener stickerListener;

    public StickerFuncView(Context context) {
        // With null, no group is preselected and the pager stays on page 0.
        this(context, null);
    }

    private void setupWithSticker(StickerRes stickerRes) {
        initPager();
        selectSticker(stickerRes);
    }

    private void initPager() {
        this.stickers = FilterRepository.getStickerList();

        pager = findViewById(R.id.pager_sticker);
        // Pages are created on demand in instantiateItem and removed in destroyItem; each is a
        // fresh grid view.
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return stickers.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View stickerView = createStickerView((StickerRes) stickers.get(position));
                container.addView(stickerView);
                return stickerView;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged.
                return PagerAdapter.POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // Null check needed because this listener is added before initIndicator creates
                // the adapter.
                if (indicatorAdapter != null) {
                    indicatorAdapter.setCurrent(position);
                }
            }
        });

        initIndicator();
    }

    private View createStickerView(StickerRes stickerRes) {
        // Inflated against this panel to get layout params but not attached; instantiateItem adds
        // it to the pager.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pic_pager_list_item, this, false);
        RecyclerView contentList = view.findViewById(R.id.content_list);
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        StickerAdapter stickerAdapter = new StickerAdapter(getContext(), stickerRes);
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerSelected(StickerItem stickerItem) {
                // The listener field is read at tap time, so a listener set after pages exist
                // still receives taps.
                if (stickerListener != null) {
                    stickerListener.onStickerSelected(stickerItem);
                }
            }

            @Override
            public void onStickerPreview(StickerItem stickerItem) {

            }
        });
        contentList.setAdapter(stickerAdapter);
        return view;
    }

    private void initIndicator() {
        RecyclerView indicatorView = findViewById(R.id.pager_indicator);
        indicatorView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Built on the same list as the pager, so indicator positions match pages; taps scroll the
        // pager smoothly.
        indicatorAdapter = new IndicatorAdapter(getContext(), stickers);
        indicatorView.setAdapter(indicatorAdapter);
        indicatorAdapter.setOnItemClickListener(new IndicatorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerRes stickerRes, int position) {
                if (pager != null) {
                    pager.setCurrentItem(position, true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_sticker_func_view;
    }

    public interface OnStickerListener {
        void onStickerSelected(StickerItem stickerItem);
    }

    /**
     * Needs pager and stickers set, which the constructors ensure. Groups are compared by
     * reference: if the group is not on the current page, the pager jumps to it without animation.
     */
    public void selectSticker(StickerRes stickerRes) {
        if (stickerRes == null) {
            return;
        }

        if (stickers.get(pager.getCurrentItem()) != stickerRes) {
            int position = stickers.indexOf(stickerRes);
            pager.setCurrentItem(position, false);
        }
    }

    public void setOnStickerListener(OnStickerListener listener) {
        this.stickerListener = listener;
    }

    /**
     * Builds the pager and indicator, then shows the given group's page.
     */
    public StickerFuncView(Context context, StickerRes stickerRes) {
        super(context);
        setupWithSticker(stickerRes);
    }
}
