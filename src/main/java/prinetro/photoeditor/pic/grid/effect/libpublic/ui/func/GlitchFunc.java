/*
 * Fills two horizontal lists from FilterRepository, and a click on an item stores it as the
 * selection for its page and tells the listener. A selection is kept for each page, and switching
 * pages only changes which list shows and which selection drives the bar and compare button. The
 * seek bar writes progress / 100 into the shown page's selected effect before reporting it, and
 * the compare button forwards its raw touch events. setGlitchSource replaces both selections at
 * once.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EffectAdapter;
import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingleShadow;
import repository.FilterRepository;
import resource.FilterOption;
import resource.LeakRes;

/**
 * Glitch and light-leak panel: two pages (glitch list, leak list) with a strength bar for the
 * selected effect of the page shown and a compare button. Strength is 0..100 on the bar and
 * 0..1 on the effect.
 */
public class GlitchFunc extends BaseFuncView {
    private EffectAdapter glitchAdapter;
    private EffectAdapter leakAdapter;
    private RecyclerView glitchList;
    private RecyclerView leakList;
    private PicSeekBarCountSingleShadow seekBar;
    private View contrastButton;
    private FilterOption glitchRes;
    private LeakRes leakRes;
    private OnGlitchListener listener;
    /**
     * The page shown decides which selection the bar edits and which pair of callbacks it fires.
     */
    private boolean leakPage;

    public GlitchFunc(Context context, Bitmap srcIcon) {
        super(context);
        glitchList = findViewById(R.id.list_glitch);
        leakList = findViewById(R.id.list_leak);
        // Each adapter hands back a general item, which the callback casts to its own list's type.
        glitchAdapter = new EffectAdapter(context, FilterRepository.getGlitchList(), res -> onGlitchClick((FilterOption) res));
        leakAdapter = new EffectAdapter(context, FilterRepository.getLeakList(), res -> onLeakClick((LeakRes) res));
        glitchList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        leakList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        glitchList.setAdapter(glitchAdapter);
        leakList.setAdapter(leakAdapter);
        findViewById(R.id.txt_glitch).setOnClickListener(v -> showGlitch());
        findViewById(R.id.txt_leak).setOnClickListener(v -> showLeak());
        contrastButton = findViewById(R.id.btn_contrast);
        // Every touch event is passed on and consumed, so the button receives the whole gesture,
        // including its release.
        contrastButton.setOnTouchListener((v, event) -> {
            if (listener != null) {
                listener.onGlitchTouch(event);
            }
            return true;
        });
        seekBar = findViewById(R.id.single_seekbar_adjust_glitch_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the setProgress call made in updateBar, so showing a selection is
                // not reported as a drag. Without a listener, setIntensity is never reached and
                // nothing is stored.
                if (fromUser && listener != null && setIntensity(progress)) {
                    if (leakPage) {
                        listener.onLeakProgress(leakRes, progress);
                    } else {
                        listener.onGlitchProgress(glitchRes, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // On release the strength is stored again and the end callback gets the final
                // value, with no fromUser check.
                if (listener != null && setIntensity(bar.getProgress())) {
                    if (leakPage) {
                        listener.onLeakProgressEnd(leakRes, bar.getProgress());
                    } else {
                        listener.onGlitchProgressEnd(glitchRes, bar.getProgress());
                    }
                }
            }
        });
        // The panel starts on the glitch page, and with nothing selected there, the bar and
        // compare button start hidden.
        showGlitch();
    }

    /** Stores the bar's value in the shown page's selected effect; false when none is selected. */
    private boolean setIntensity(int progress) {
        if (leakPage && leakRes != null) {
            // For example, a progress of 35 becomes an intensity of 0.35.
            leakRes.setIntensity(progress / 100f);
        } else if (!leakPage && glitchRes != null) {
            glitchRes.setIntensity(progress / 100f);
        } else {
            // With no selection on the shown page nothing is stored, and both seek callbacks then
            // skip the listener.
            return false;
        }
        return true;
    }

    private void onGlitchClick(FilterOption res) {
        // The selection is stored and the bar set to its strength before the listener is told.
        glitchRes = res;
        updateBar();
        if (listener != null) {
            listener.onGlitchSelected(res);
        }
    }

    private void onLeakClick(LeakRes res) {
        leakRes = res;
        updateBar();
        if (listener != null) {
            listener.onLeakSelected(res);
        }
    }

    /** The bar and compare button show only while the page has an effect selected. */
    private void updateBar() {
        // A null here stands for no selection on the shown page.
        Float intensity = leakPage ? (leakRes == null ? null : leakRes.getIntensity())
                : (glitchRes == null ? null : glitchRes.getIntensity());
        seekBar.setVisibility(intensity == null ? GONE : VISIBLE);
        contrastButton.setVisibility(intensity == null ? GONE : VISIBLE);
        if (intensity != null) {
            // An intensity of 0.35 puts the bar at 35. This call is not from the user, so
            // onProgressChanged reports nothing.
            seekBar.setProgress(Math.round(intensity * 100));
        }
    }

    public void showGlitch() {
        showPage(false);
    }

    public void showLeak() {
        showPage(true);
    }

    private void showPage(boolean leak) {
        leakPage = leak;
        glitchList.setVisibility(leak ? GONE : VISIBLE);
        leakList.setVisibility(leak ? VISIBLE : GONE);
        // The tab views' selected state follows the shown page.
        findViewById(R.id.txt_glitch).setSelected(!leak);
        findViewById(R.id.txt_leak).setSelected(leak);
        updateBar();
    }

    /** Shows the selection of another photo: its glitch and leak (null: none); the lists show names only. */
    public void setGlitchSource(Bitmap bitmap, FilterOption glitch, LeakRes leak) {
        // Null clears a page's selection, and updateBar then hides the bar and compare button if
        // that page is shown.
        glitchRes = glitch;
        leakRes = leak;
        glitchAdapter.setSelected(glitch);
        leakAdapter.setSelected(leak);
        updateBar();
    }

    public void setGlitchSourceAnimated(Bitmap bitmap, FilterOption glitch, LeakRes leak) {
        // This does the same as setGlitchSource, with no animation.
        setGlitchSource(bitmap, glitch, leak);
    }

    public FilterOption getCurSelectedGlitchRes() {
        return glitchRes;
    }

    public LeakRes getCurSelectedLeakRes() {
        return leakRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_effect_func_view;
    }

    public void setOnGlitchListener(OnGlitchListener listener) {
        // Only one listener is held, so setting another replaces the first.
        this.listener = listener;
    }

    /**
     * Told what the panel does. Every method has an empty default; the screens override the ones
     * they use. A picked leak also reaches onLeakEnd, and a finished leak drag also onLeakStart,
     * the names one screen uses for them.
     */
    public interface OnGlitchListener {
        default void onGlitchTouch(MotionEvent event) {
        }

        default void onGlitchSelected(FilterOption res) {
        }

        default void onGlitchStart(FilterOption res, int progress) {
        }

        default void onGlitchProgress(FilterOption res, int progress) {
        }

        default void onGlitchProgressEnd(FilterOption res, int progress) {
        }

        default void onLeakSelected(LeakRes res) {
            // An override of onLeakSelected that does not call super stops this forwarding to
            // onLeakEnd.
            onLeakEnd(res);
        }

        default void onLeakEnd(LeakRes res) {
        }

        default void onLeakStart(LeakRes res, int progress) {
        }

        default void onLeakProgress(LeakRes res, int progress) {
        }

        default void onLeakProgressEnd(LeakRes res, int progress) {
            // Likewise, overriding onLeakProgressEnd stops the call to onLeakStart.
            onLeakStart(res, progress);
        }
    }
}
