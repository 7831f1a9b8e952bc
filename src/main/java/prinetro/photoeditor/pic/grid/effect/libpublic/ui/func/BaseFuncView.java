/*
 * Base for bottom tool panels. The constructor inflates the subclass layout into this frame, hooks
 * an optional confirm button to the listener, then calls onInitViews. This all runs inside the
 * superclass constructor, so subclass field initializers have not run yet when onInitViews fires.
 * show and hide slide the panel by its own height, and hide also fades it out.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

public abstract class BaseFuncView extends FrameLayout {
    /**
     * Set through setOnFuncViewListener; while null, confirm taps are ignored.
     */
    private OnFuncViewListener confirmListener;

    protected abstract int getLayoutId();

    public BaseFuncView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        View confirmView = findViewById(R.id.btn_confirm);
        if (confirmView != null) {
            confirmView.setOnClickListener(view -> onConfirmClicked(view));
        }

        onInitViews();
    }

    private void runShowAnimation(long duration) {
        // Alpha is reset because hideAnimated leaves it at 0.
        setAlpha(1);
        setTranslationY(getHeight());
        // The animator keeps the last listener it was given, so without cancel and
        // setListener(null) a running hide's end callback would make the panel INVISIBLE after it
        // slides in.
        animate().cancel();
        animate().translationY(0).setDuration(duration).setListener(null).start();
        setVisibility(VISIBLE);
    }

    private void onConfirmClicked(View view) {
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        }
    }

    public void hide() {
        hideAnimated(300);
    }

    public void hideAnimated(long duration) {
        animate().translationY(getHeight()).alpha(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        }).start();
    }

    public void show() {
        showAnimated(300);
    }

    public void showAnimated(long duration) {
        // INVISIBLE, unlike GONE, keeps the panel in layout, so the posted animation reads a real
        // height for its start offset.
        setVisibility(INVISIBLE);
        post(() -> this.runShowAnimation(duration));
    }

    protected void onInitViews() {

    }

    public interface OnFuncViewListener {
        void onConfirm(BaseFuncView funcView);
    }

    public void setOnFuncViewListener(OnFuncViewListener listener) {
        this.confirmListener = listener;
    }
}
