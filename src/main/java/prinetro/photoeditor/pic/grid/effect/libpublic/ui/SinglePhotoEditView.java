/*
 * A toolbar of single-photo edit buttons that forwards each tap to one EditActionListener and
 * manages a hint view for the swap button. The constructor expects the layout named by getLayoutId
 * to be present after super(context), then wires every button and finds the swap tip view. Tapping
 * swap hides the tip and fades it back in on the next message-loop pass, while
 * fadeOutSwapTipIfVisible and hideAnimated hide it through a fade or a delay. Resource ids are
 * compared in an if-else chain, since library-module R ids are not constant and cannot be switch
 * cases.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui;

import android.content.Context;
import android.view.View;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;

public class SinglePhotoEditView extends BaseFuncView
    implements View.OnClickListener {
    /**
     * While this is null, onClick returns before dispatching, so taps do nothing.
     */
    private EditActionListener listener;
    /**
     * Package-private so that SwapTipHideListener can hide it when a fade-out ends.
     */
    View swapTipView;

    public SinglePhotoEditView(Context context, boolean showSwap){
        super(context);
        setupButtons(showSwap);
    }



    /**
     * Hides the tip at once, then posts a fade-in, so the tip restarts from transparent instead of
     * jumping.
     */
    private void dismissSwapTip() {
        swapTipView.setVisibility(View.INVISIBLE);
        post(() -> fadeInSwapTip());
    }

    private void setupButtons(boolean swap) {
        // Without swap the button is removed from layout and gets no click listener, but the tip
        // view is still looked up.
        if (swap) {
            findViewById(R.id.btn_swap).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_swap).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_mirror).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_glitch).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        findViewById(R.id.btn_zoom_out).setOnClickListener(this);
        findViewById(R.id.btn_zoom_in).setOnClickListener(this);
        findViewById(R.id.btn_translate_left).setOnClickListener(this);
        findViewById(R.id.btn_translate_right).setOnClickListener(this);
        findViewById(R.id.btn_translate_top).setOnClickListener(this);
        findViewById(R.id.btn_translate_bottom).setOnClickListener(this);
        // Every tip method dereferences this, so the layout must contain swap_photo_tip.
        swapTipView = findViewById(R.id.swap_photo_tip);
    }

    private void hideSwapTip(){
        swapTipView.setVisibility(View.INVISIBLE);
    }

    private void fadeOutSwapTip(){
        // The listener sets the tip INVISIBLE when the 250 ms fade ends, and its alpha stays at 0.
        swapTipView.animate().alpha(0.0f).setDuration(250)
            .setListener(new SwapTipHideListener(this))
            .start();
    }

    private void fadeInSwapTip(){
        // Starts from alpha 0 so the fade works even after a completed fade-out.
        swapTipView.setAlpha(0.0f);
        swapTipView.animate().alpha(1.0f)
            .setDuration(200)
            .setListener(null)
            .start();
        swapTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAnimated(long duration) {
        super.hideAnimated(duration);
        // The tip is checked only at the moment of the call and hidden 300 ms later.
        if(swapTipView.getVisibility()==VISIBLE) {
            postDelayed(() -> hideSwapTip(), 300);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.pic_single_photo_edit_view;
    }

    @Override public void onClick(View v) {
        if(listener==null){
            return;
        }
        int id = v.getId();
        if(id==R.id.btn_rotate_left){
            listener.rotateLeft();
        }else if(id==R.id.btn_rotate_right){
            listener.rotateRight();
        }else if(id==R.id.btn_mirror){
            listener.mirror();
        }else if(id==R.id.btn_flip){
            listener.flip();
        }else if(id==R.id.btn_close){
            listener.close();
        }else if(id==R.id.btn_filter){
            listener.filter();
        }else if(id==R.id.btn_zoom_out){
            listener.zoomOut();
        }else if(id==R.id.btn_zoom_in){
            listener.zoomIn();
        }else if(id==R.id.btn_translate_left){
            listener.translateLeft();
        }else if(id==R.id.btn_translate_right){
            listener.translateRight();
        }else if(id==R.id.btn_translate_top){
            listener.translateTop();
        }else if(id==R.id.btn_translate_bottom){
            listener.translateBottom();
        }else if(id==R.id.btn_swap){
            // Restarts the tip animation before the listener handles the swap.
            dismissSwapTip();
            listener.swap();
        }else if (id == R.id.btn_crop) {
            listener.crop();
        }else if (id == R.id.btn_glitch) {
            listener.glitch();
        }
    }

    public void fadeOutSwapTipIfVisible(){
        if(swapTipView.getVisibility()==VISIBLE) {
            // Posted, so the fade starts on a later message-loop pass rather than inside the
            // caller.
            post(() -> fadeOutSwapTip());
        }
    }

    /** Hides the bar at once, without the slide. */
    public void hideImmediately() {
        // Cancels any running slide so it cannot later change alpha or position after the bar is
        // hidden.
        animate().cancel();
        setVisibility(INVISIBLE);
    }

    /** Shows the bar at once, without the slide. */
    public void showImmediately() {
        animate().cancel();
        // Restores the resting alpha and translation that an interrupted animation may have left
        // changed.
        setAlpha(1);
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    public void setOnSinglePhotoEditListener(EditActionListener listener){
        this.listener = listener;
    }

    /**
     * One callback per toolbar button, called on the UI thread from onClick.
     */
    public interface EditActionListener{
        void zoomIn();
        void zoomOut();
        void rotateLeft();
        void rotateRight();
        void mirror();
        void flip();
        void close();
        void filter();
        void translateLeft();
        void translateRight();
        void translateTop();
        void translateBottom();
        void swap();
        void crop();
        void glitch();
    }
}
