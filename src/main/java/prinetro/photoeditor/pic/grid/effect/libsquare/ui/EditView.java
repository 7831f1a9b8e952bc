/*
 * Panel of six edit buttons that pass their clicks on to an EditItemClickListener. Mirror and flip
 * always reach the listener; in original mode the other four are blocked with a toast and drawn
 * dimmed without their ripple background. With no listener set, every click is ignored, the toast
 * included.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;
import prinetro.photoeditor.pic.grid.effect.libsquare.R;

public class EditView extends BaseFuncView implements View.OnClickListener {

    private View centerInsideButton;
    private View fullButton;
    private View zoomOutButton;
    private View zoomInButton;
    /**
     * False at start, so all six buttons begin active; it is changed only through setOriginalMode.
     */
    private boolean originalMode;
    private EditItemClickListener listener;

    public interface EditItemClickListener {
        void onCenterInside();

        void onFlip();

        void onFull();

        void onMirror();

        void onZoomIn();

        void onZoomOut();
    }

    public EditView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pic_editor_edit_view;
    }

    @Override
    protected void onInitViews() {
        centerInsideButton = findViewById(R.id.btn_center_inside);
        centerInsideButton.setOnClickListener(this);
        fullButton = findViewById(R.id.btn_full);
        fullButton.setOnClickListener(this);
        findViewById(R.id.btn_mirror).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomInButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Mirror and flip are tested before the originalMode check so they keep working in
        // original mode; putting that check first would block them too.
        if (view.getId() == R.id.btn_mirror) {
            listener.onMirror();
        } else if (view.getId() == R.id.btn_flip) {
            listener.onFlip();
        } else if (originalMode) {
            showOriginalModeToast();
        } else if (view.getId() == R.id.btn_center_inside) {
            listener.onCenterInside();
        } else if (view.getId() == R.id.btn_full) {
            listener.onFull();
        } else if (view.getId() == R.id.btn_zoom_out) {
            listener.onZoomOut();
        } else if (view.getId() == R.id.btn_zoom_in) {
            listener.onZoomIn();
        }
    }

    private void showOriginalModeToast() {
        if (originalMode) {
            Toast.makeText(getContext(), "Original mode not supported.", Toast.LENGTH_SHORT).show();
        }
    }

    public void setOnEditItemClickListener(EditItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the mode is unchanged. It uses the four buttons found in onInitViews, so
     * it must not run before that. Entering original mode sets alpha 0.4 and background resource
     * 0, which removes the background; leaving restores alpha 1 and the ripple drawable.
     */
    public void setOriginalMode(boolean mode) {
        if (originalMode != mode) {
            originalMode = mode;
            float alpha = 1.0f;
            int bgResId = prinetro.photoeditor.pic.grid.effect.libcommon.R.drawable.pic_ripple_bg;
            if (originalMode) {
                alpha = 0.4f;
                bgResId = 0;
            }
            centerInsideButton.setAlpha(alpha);
            fullButton.setAlpha(alpha);
            zoomOutButton.setAlpha(alpha);
            zoomInButton.setAlpha(alpha);
            centerInsideButton.setBackgroundResource(bgResId);
            fullButton.setBackgroundResource(bgResId);
            zoomOutButton.setBackgroundResource(bgResId);
            zoomInButton.setBackgroundResource(bgResId);
        }
    }
}
