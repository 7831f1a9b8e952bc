/*
 * Background picker panel: a horizontal list of backgrounds with a page indicator, plus a gallery
 * button that opens a photo picker activity. A picked photo comes back as a local broadcast, which
 * the receiver hears only while this view is attached. It is decoded, passed to the listener and
 * added to the paired blur panel. Every background choice, from the list or the gallery, goes
 * through notifyBgSelected, which also clears the blur panel's selection. saveBgSelection and
 * restoreBgSelection clear the list highlight and later bring it back.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicAcyBgPhotoPicker;

import java.util.List;

import adapter.BgAdapter;
import adapter.IndicatorAdapter;

import repository.FilterRepository;

import resource.BackgroundRes;
import resource.StickerRes;

import util.BitmapDecoder;
import util.DeviceUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BgFuncView extends BaseFuncView {
    /**
     * Sets the adapter's first highlighted position in initViews: -1 for square (nothing), 0 for
     * collage, 1 for freestyle.
     */
    public enum BgType {
        SquareBgType,
        CollageBgType,
        FreestyleBgType
    }

    private BgAdapter bgAdapter;
    private BlurFuncView bottomBlurView;
    private IndicatorAdapter indicatorAdapter;
    private OnBgListener bgListener;
    /**
     * Last list position recorded by initViews or saveBgSelection; -1 means none, and
     * restoreBgSelection then does nothing.
     */
    private int savedPosition;
    private BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.pick.bg.image".equals(action)) {
                Uri uri = intent.getParcelableExtra("key_bg_image_uri");
                if (uri == null) {
                    return;
                }

                // Size cap passed to the decoder: 720 on tablets, 1080 otherwise.
                int maxSize = DeviceUtils.isTablet(getContext()) ? 720 : 1080;
                Bitmap bgImage = BitmapDecoder.decode(getContext(), uri, maxSize);

                // A failed or already recycled decode is dropped silently, so the current
                // background stays.
                if (bgImage == null || bgImage.isRecycled()) {
                    return;
                }

                BackgroundRes backgroundRes = new BackgroundRes();
                backgroundRes.setBitmap(bgImage);

                // UI work is posted to the main looper, so the listener and adapters are touched
                // only on that thread.
                new Handler(Looper.getMainLooper()).post(() -> this.onBgImageReady(backgroundRes, bgImage));
            }
        }

        // Order matters: notifyBgSelected clears the blur panel first, then the gallery bitmap is
        // added to it. The list highlight goes to -1 because this image has no list position.
        private void onBgImageReady(BackgroundRes backgroundRes, Bitmap bitmap) {
            notifyBgSelected(backgroundRes);

            if (bgAdapter != null) {
                bgAdapter.setSelectedPosition(-1);
            }

            if (bottomBlurView != null) {
                bottomBlurView.addCustomBitmap(bitmap);
            }
        }
    };

    public BgFuncView(Context context, BgType bgType) {
        super(context);
        initViews(bgType);
    }

    private void initViews(BgType bgType) {
        List backgroundResList = FilterRepository.getBackgroundList();
        bgAdapter = new BgAdapter(getContext(), backgroundResList);
        indicatorAdapter = new IndicatorAdapter(getContext(), backgroundResList);
        indicatorAdapter.setStyle(1);

        // Posted, so it runs after construction. It selects entry 1 in every mode, so the list
        // needs at least two entries or get(1) throws.
        post(() -> this.selectDefaultBg(backgroundResList));

        RecyclerView pagerRecyclerView = findViewById(R.id.pager_bg);
        pagerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        if (bgType == BgType.SquareBgType) {
            bgAdapter.setInitialPosition(-1);
        } else if (bgType == BgType.CollageBgType) {
            bgAdapter.setInitialPosition(0);
        } else if (bgType == BgType.FreestyleBgType) {
            bgAdapter.setInitialPosition(1);
        }

        // Read before the posted default selection runs, so it holds the per-mode initial
        // position.
        savedPosition = bgAdapter.getSelectedPosition();
        pagerRecyclerView.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener(new BgAdapter.OnItemClickListener() {
            @Override
            public void onBgPreview(BgAdapter bgAdapter, BackgroundRes backgroundRes) {

            }

            @Override
            public void onBgItemClick(BgAdapter bgAdapter, StickerRes backgroundRes, int position) {
                indicatorAdapter.setCurrent(position);
            }

            @Override
            public void onBgSelected(BgAdapter bgAdapter, BackgroundRes backgroundRes) {
                notifyBgSelected(backgroundRes);
            }
        });

        RecyclerView indicatorRecyclerView = findViewById(R.id.pager_bg_indicator);
        // Turning off change animations stops indicator items from cross-fading each time
        // setCurrent rebinds them.
        if (indicatorRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) indicatorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        indicatorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        indicatorRecyclerView.setAdapter(indicatorAdapter);
        // Indicator taps select the same entry in the main list, since both adapters are built on
        // one list.
        indicatorAdapter.setOnItemClickListener((bgRes, position) -> {
            onBgItemClick(bgRes, position);
        });

        View btnGallery = findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(view -> onGalleryClick(view));
    }

    private void selectDefaultBg(List backgroundResList) {
        StickerRes defaultRes = (StickerRes) backgroundResList.get(1);
        bgAdapter.selectItem(defaultRes);
    }

    private void onBgItemClick(StickerRes bgRes, int position) {
        bgAdapter.selectItem(bgRes);
    }

    private void onGalleryClick(View view) {
        openPhotoPicker();
    }

    /**
     * Single path for every background choice, whether from the list or the gallery.
     */
    private void notifyBgSelected(BackgroundRes backgroundRes) {
        if (bgListener != null) {
            bgListener.onBgSelected(backgroundRes);
        }

        if (bottomBlurView != null) {
            bottomBlurView.clearSelection();
        }
    }

    public interface OnBgListener {
        void onBgSelected(BackgroundRes backgroundRes);
    }

    /**
     * Nothing is awaited here. The chosen image arrives only through pickReceiver, so it is lost
     * if this view is detached when the broadcast is sent.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(getContext(), PicAcyBgPhotoPicker.class);
        getContext().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_bg_func_view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so each attach pairs with one
        // detach.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pickReceiver, new IntentFilter("android.pick.bg.image"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pickReceiver);
    }

    public void setBottomBlurView(BlurFuncView blurView) {
        this.bottomBlurView = blurView;
    }

    public void setOnBgListener(OnBgListener listener) {
        this.bgListener = listener;
    }

    /**
     * Example: with savedPosition 3 and nothing highlighted, position 3 is highlighted again. With
     * -1 saved, or with 3 already highlighted, nothing changes.
     */
    public void restoreBgSelection() {
        int position = savedPosition;
        if (bgAdapter == null) {
            return;
        }
        if (position == -1 || position == bgAdapter.getSelectedPosition()) {
            return;
        }
        bgAdapter.setSelected(position, false);
    }

    /**
     * Records the current highlight, then clears it to -1 so the list shows nothing chosen; a
     * later restoreBgSelection puts it back.
     */
    public void saveBgSelection() {
        savedPosition = bgAdapter.getSelectedPosition();
        if (bgAdapter == null) {
            return;
        }
        if (bgAdapter.getSelectedPosition() == -1) {
            return;
        }
        bgAdapter.setSelected(-1, false);
    }
}
