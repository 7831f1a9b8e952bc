/*
 * Runs the blur panel. The user picks a source bitmap from a preview list or through a photo
 * picker whose result arrives as a local broadcast, then picks a blur type and a level, and the
 * rendered result is sent to a listener as a BackgroundRes. Each change follows the same path:
 * onBlurProcessing is called, BackgroundExecutor runs getBlurBgRes, onBlurPrepared fires on that
 * worker thread, and a main-looper post delivers the result through applyBlurRes. The render state
 * is shared across these steps in sourceBitmap, blurType, blurLevel and the bitmaps list. The
 * listener must be set before any user change, because those paths call it without a null check.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicAcyBlurPhotoPicker;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingleShadow;

import adapter.BlurPreviewAdapter;
import adapter.BlurTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import effect.GlitchScatterEffect;
import effect.TypeOneBlurEffect;
import effect.TypeThreeBlurEffect;
import effect.TypeTwoBlurEffect;

import resource.BackgroundRes;

import filter.TypeFourBlurEffect;

import render.AssetStringLoader;
import render.BitmapEffectApplier;

import util.BackgroundExecutor;
import util.BitmapBlurHelper;
import util.BitmapDecoder;
import util.BitmapEffectUtils;
import util.DeviceUtils;
import util.RecyclerScroller;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BlurFuncView extends BaseFuncView implements View.OnClickListener
{
    /**
     * Preview list adapter; its selected index tracks which entry of bitmaps is currently
     * sourceBitmap.
     */
    private BlurPreviewAdapter blurAdapter;

    private PicSeekBarCountSingleShadow blurSeekBar;

    private OnFuncBlurViewListener blurListener;

    // preview selection remembered by clearSelection() and restored by restoreSelection()
    private int savedSelection;

    /**
     * Blur strength in the range 0..1, taken from seek bar progress / 100; the default of 0.5
     * matches progress 50.
     */
    private float blurLevel;

    /**
     * Own copy of the preview bitmaps; index 0 is taken by a custom or picked image once
     * customBitmapAdded is true.
     */
    private List bitmaps;

    /**
     * Bitmap that gets rendered; null means nothing is selected, and the seek bar and type
     * handlers then skip rendering.
     */
    private Bitmap sourceBitmap;

    /**
     * Set after the first insert at index 0, so later custom images overwrite that slot instead of
     * shifting the list again.
     */
    private boolean customBitmapAdded;

    /**
     * Chooses the branch in getBlurBgRes: 0 is a plain blur and 1 to 5 are filters; any other
     * value yields a result holding a null bitmap.
     */
    private int blurType;

    private Context context;

    private BgFuncView bgFuncView;

    private BroadcastReceiver blurImageReceiver;

    /**
     * Defaults and the receiver are set before initViews runs, because initViews reads bitmaps and
     * may already set sourceBitmap.
     */
    public BlurFuncView(final Context context, final List previewBitmaps, final BgFuncView.BgType bgType) {
        super(context);
        this.blurLevel = 0.5f;
        this.blurType = 0;
        this.blurImageReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                if (intent == null) {
                    return;
                }
                // Only the picker action is handled, and a missing uri extra is ignored.
                if ("android.pick.blur.image".equals(intent.getAction())) {
                    final Uri uri = intent.getParcelableExtra("key_blur_image_uri");
                    if (uri != null) {
                        BlurFuncView.this.onImagePicked(uri);
                    }
                }
            }
        };
        this.context = context;
        // Copying the list keeps the later inserts at index 0 from changing the caller's list.
        this.bitmaps = new ArrayList(previewBitmaps);
        this.initViews(bgType);
    }

    private void hideSeekBar() {
        // Uses INVISIBLE, not GONE, so the seek bar keeps its layout space.
        if (this.blurSeekBar.getVisibility() == View.VISIBLE) {
            this.blurSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first pick inserts at index 0, which shifts every preview one place right, so the whole
     * adapter is refreshed; later picks overwrite index 0 and refresh only that item.
     */
    private void onPickedBlurReady(final BackgroundRes backgroundRes) {
        this.applyBlurRes(backgroundRes);
        if (!this.customBitmapAdded) {
            this.bitmaps.add(0, this.sourceBitmap);
            this.blurAdapter.setSelectedIndex(0);

            this.blurAdapter.refreshAll();
            this.customBitmapAdded = true;
        }
        else {
            this.bitmaps.set(0, this.sourceBitmap);
            this.blurAdapter.setSelectedIndex(0);
            this.blurAdapter.refreshItem(0);
        }
    }

    private void onSourceBlurReady(final BackgroundRes backgroundRes) {
        this.applyBlurRes(backgroundRes);
    }

    private void loadPickedImage(final Uri uri) {
        final Bitmap picked = BitmapDecoder.decode(this.context, uri, DeviceUtils.isLowEndDevice(this.getContext()) ? 720 : 1080);
        // onBlurPrepared fires even when decoding fails, so the listener ends its processing
        // state. On failure nothing is posted, and the previous source and blur stay.
        if (picked == null) {
            this.blurListener.onBlurPrepared();
            return;
        }
        this.sourceBitmap = picked;
        // Rendering happens here, on the worker thread; only the UI update is posted to the main
        // looper.
        final BackgroundRes backgroundRes = this.getBlurBgRes();
        this.blurListener.onBlurPrepared();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BlurFuncView.this.onPickedBlurReady(backgroundRes);
            }
        });
    }

    /**
     * Scrolls the type list back to its selected entry before applying, so the highlighted type
     * stays in view.
     */
    private void onTypeBlurReady(final RecyclerView view, final BlurTypeAdapter adapter, final BackgroundRes backgroundRes) {
        RecyclerScroller.scrollToPosition(view, adapter.getSelectedPosition());
        this.applyBlurRes(backgroundRes);
    }

    /**
     * Each new source, type or picked image restarts at level 0.5 and progress 50, and makes the
     * seek bar visible again.
     */
    private void resetSeekBar() {
        this.blurLevel = 0.5f;
        this.blurSeekBar.setProgress(50);
        if (this.blurSeekBar.getVisibility() != View.VISIBLE) {
            this.blurSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * sourceBitmap is assigned before the null check, so a null item also clears the source and no
     * render starts.
     */
    private void onPreviewSelected(final Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        this.resetSeekBar();
        this.blurListener.onBlurProcessing();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BlurFuncView.this.blurCurrentSource();
            }
        });
    }

    /**
     * With no source, only the type is stored; it takes effect on the next source chosen, because
     * getBlurBgRes reads blurType at that time.
     */
    private void onBlurTypeChanged(final RecyclerView view, final BlurTypeAdapter adapter, final int type, final int position) {
        this.blurType = type;
        if (this.sourceBitmap == null) {
            RecyclerScroller.scrollToPosition(view, adapter.getSelectedPosition());
            return;
        }
        this.resetSeekBar();
        this.blurListener.onBlurProcessing();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BlurFuncView.this.postBlurTypeUpdate(view, adapter);
            }
        });
    }

    /**
     * Runs on the BackgroundExecutor thread.
     */
    private void postBlurTypeUpdate(final RecyclerView view, final BlurTypeAdapter adapter) {
        final BackgroundRes backgroundRes = this.getBlurBgRes();
        this.blurListener.onBlurPrepared();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BlurFuncView.this.onTypeBlurReady(view, adapter, backgroundRes);
            }
        });
    }

    /**
     * The result is sent to the listener, and the linked background panel is told to save its
     * selection; both steps are skipped if not set.
     */
    private void applyBlurRes(final BackgroundRes backgroundRes) {
        if (this.blurListener != null) {
            this.blurListener.onBlurApplied(backgroundRes);
        }
        if (this.bgFuncView != null) {
            this.bgFuncView.saveBgSelection();
        }
    }

    /**
     * Runs on a worker thread; used when a preview is selected and when the seek bar is released.
     */
    private void blurCurrentSource() {
        final BackgroundRes backgroundRes = this.getBlurBgRes();
        this.blurListener.onBlurPrepared();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BlurFuncView.this.onSourceBlurReady(backgroundRes);
            }
        });
    }


    /**
     * Returns null only when there is no source; otherwise it always returns a BackgroundRes,
     * whose bitmap is null for an unknown type.
     */
    private BackgroundRes getBlurBgRes() {
        if (this.sourceBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        switch (this.blurType) {
            default:
                bitmap = null;
                break;
            // type 0 blurs a downscaled copy, the others apply a filter at the current level
            case 0: {
                // The radius grows with the level: level 0.5 gives 24, and level 0.05 gives 2.4,
                // cut to 2, which is not above 2, so the source is returned unblurred.
                int radius = (int) (this.blurLevel * 48.0f);
                if (radius > 2) {
                    // The mutable ARGB_8888 copy is the bitmap returned, and it is passed to the
                    // blur helper next to the resized input.
                    Bitmap resizeBitmap = BitmapEffectUtils.resize(this.sourceBitmap, 300);
                    bitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    BitmapBlurHelper.blur(resizeBitmap, bitmap, radius);
                    break;
                } else {
                    bitmap = this.sourceBitmap;
                    break;
                }
            }
            case 1: {
                TypeOneBlurEffect typeOneBlurEffect = new TypeOneBlurEffect();
                typeOneBlurEffect.setIntensity(this.blurLevel);
                bitmap = BitmapEffectApplier.apply(this.sourceBitmap, typeOneBlurEffect);
                break;
            }
            case 2: {
                TypeTwoBlurEffect typeTwoBlurEffect = new TypeTwoBlurEffect();
                typeTwoBlurEffect.setIntensity(this.blurLevel);
                bitmap = BitmapEffectApplier.apply(this.sourceBitmap, typeTwoBlurEffect);
                break;
            }
            case 3: {
                TypeThreeBlurEffect typeThreeBlurEffect = new TypeThreeBlurEffect();
                typeThreeBlurEffect.setIntensity(this.blurLevel);
                bitmap = BitmapEffectApplier.apply(this.sourceBitmap, typeThreeBlurEffect);
                break;
            }
            case 4: {
                TypeFourBlurEffect typeFourBlurEffect = new TypeFourBlurEffect();
                typeFourBlurEffect.setIntensity(this.blurLevel);
                bitmap = BitmapEffectApplier.apply(this.sourceBitmap, typeFourBlurEffect);
                break;
            }
            case 5: {
                // The scatter data asset is loaded again on every render of type 5.
                String scatterData = AssetStringLoader.load(this.getContext(), "file:///android_asset/glitch/glitch_scatter.data");
                GlitchScatterEffect glitchScatterEffect = new GlitchScatterEffect(scatterData);
                glitchScatterEffect.setIntensity(this.blurLevel);
                bitmap = BitmapEffectApplier.apply(this.sourceBitmap, glitchScatterEffect);
                break;
            }
        }
        BackgroundRes backgroundRes = new BackgroundRes();
        backgroundRes.setBitmap(bitmap);
        return backgroundRes;
    }

    /**
     * The context must be an Activity, or the cast throws; the picked image comes back through
     * blurImageReceiver, not as an activity result.
     */
    private void openPhotoPicker() {
        final Intent intent = new Intent(this.context, PicAcyBlurPhotoPicker.class);
        ((Activity) this.context).startActivity(intent);
    }

    public void onImagePicked(final Uri uri) {
        // The seek bar reset is posted to the main looper so the UI change runs on the main thread
        // whatever thread the caller is on; decoding runs on a worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BlurFuncView.this.resetSeekBar();
            }
        });
        this.blurListener.onBlurProcessing();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BlurFuncView.this.loadPickedImage(uri);
            }
        });
    }

    /**
     * The seek bar is looked up before the bgType branch, because resetSeekBar and hideSeekBar
     * both use it.
     */
    public void initViews(final BgFuncView.BgType bgType) {
        this.findViewById(R.id.btn_add_photo).setOnClickListener(this);
        final RecyclerView previewList = (RecyclerView)this.findViewById(R.id.blur_list);
        previewList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));

        this.blurAdapter = new BlurPreviewAdapter(this.getContext());
        this.blurAdapter.setBitmaps(this.bitmaps);
        previewList.setAdapter(this.blurAdapter);

        this.blurAdapter.setOnBlurPreviewItemClickListener(new BlurPreviewAdapter.OnBlurPreviewItemClickListener() {
            @Override
            public void onItemClick(Bitmap blurBitmap) {
                BlurFuncView.this.onPreviewSelected(blurBitmap);
            }

        });

        this.blurSeekBar = (PicSeekBarCountSingleShadow)this.findViewById(R.id.seekbar_change_blur_size);
        // The square type preselects the first preview as the source; the seek bar reset is posted
        // to the view's queue and runs later.
        if (bgType == BgFuncView.BgType.SquareBgType) {
            this.sourceBitmap = (Bitmap)this.bitmaps.get(0);
            this.blurAdapter.setSelectedIndex(0);

            this.post(new Runnable() {
                public void run() {
                    BlurFuncView.this.resetSeekBar();
                }
            });
        }
        else {
            this.hideSeekBar();
        }
        // Records the starting selection so restoreSelection has a value before clearSelection is
        // ever called.
        this.savedSelection = this.blurAdapter.getSelectedIndex();

        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            // The level is committed only on release, so dragging does not start one render per
            // step; progress 75 gives level 0.75.
            public void onStopTrackingTouch(final SeekBar seekBar) {
                BlurFuncView.this.blurLevel = seekBar.getProgress() / 100.0f;
                if (BlurFuncView.this.sourceBitmap == null) {
                    return;
                }
                BlurFuncView.this.blurListener.onBlurProcessing();
                BackgroundExecutor.execute(new Runnable(){
                            public void run() {
                                BlurFuncView.this.blurCurrentSource();
                            }
                        });

            }
        });

        final RecyclerView typeList = (RecyclerView)this.findViewById(R.id.blur_type_list);
        // Turns off change animations, so refreshed type items redraw in place without the default
        // cross-fade.
        if (typeList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)typeList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        typeList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        final BlurTypeAdapter typeAdapter = new BlurTypeAdapter(this.getContext());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setOnBlurTypeClickListener(new BlurTypeAdapter.OnBlurTypeClickListener() {
            public void onTypeChanged(final int type, final int position) {
                BlurFuncView.this.onBlurTypeChanged(typeList, typeAdapter, type, position);
            }
        });
    }

    /**
     * Acts only when a saved index exists and differs from the current one; the source is
     * reassigned only when that index lies within bitmaps, and nothing is rendered here.
     */
    public void restoreSelection() {
        if (blurAdapter != null && savedSelection != -1 && savedSelection != blurAdapter.getSelectedIndex()) {
            if (savedSelection >= 0 && savedSelection < this.bitmaps.size()) {
                this.sourceBitmap = (Bitmap)this.bitmaps.get(savedSelection);
            }
            this.blurAdapter.selectIndex(savedSelection, false);
            this.blurSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current index is saved before clearing, so restoreSelection can bring it back; a null
     * source then makes seek bar and type changes skip rendering.
     */
    public void clearSelection() {
        this.savedSelection = this.blurAdapter.getSelectedIndex();
        if (this.blurAdapter != null && this.blurAdapter.getSelectedIndex() != -1) {
            this.sourceBitmap = null;
            this.blurAdapter.selectIndex(-1, false);
            this.hideSeekBar();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_blur_func_view;
    }

    /**
     * The receiver is registered for as long as the view is attached to a window, paired with the
     * unregister call in onDetachedFromWindow.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.blurImageReceiver, new IntentFilter("android.pick.blur.image"));
    }

    public void onClick(final View view) {
        if (view.getId() == R.id.btn_add_photo) {
            this.openPhotoPicker();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.blurImageReceiver);
    }

    public void setBottomBgView(final BgFuncView bgFuncView) {
        this.bgFuncView = bgFuncView;
    }

    public void setOnFuncBlurViewListener(final OnFuncBlurViewListener listener) {
        this.blurListener = listener;
    }


    /**
     * Inserts or replaces at index 0 in the same way as onPickedBlurReady, but leaves nothing
     * selected, hides the seek bar and does not change sourceBitmap.
     */
    public void addCustomBitmap(final Bitmap bitmap) {
        if(!customBitmapAdded) {
            bitmaps.add(0, bitmap);
            customBitmapAdded = true;
        }
        else {
            bitmaps.set(0, bitmap);
        }
        blurAdapter.setSelectedIndex(-1);
        blurAdapter.refreshAll();
        hideSeekBar();
    }

    /**
     * onBlurProcessing is called before work starts, onBlurPrepared on the worker thread when
     * rendering ends or decoding fails, and onBlurApplied on the main thread with the result.
     */
    public interface OnFuncBlurViewListener
    {
        void onBlurPrepared();

        void onBlurApplied(BackgroundRes blurRes);

        void onBlurProcessing();

    }
}
