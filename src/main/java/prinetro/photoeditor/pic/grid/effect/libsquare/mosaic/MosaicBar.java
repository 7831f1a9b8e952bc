/*
 * A panel for mosaic editing that is built around a MosaicEditor created for the given bitmap.
 * Finger strokes on the PicMosaicTouchView reach the editor as image-relative coordinates together
 * with a display scale. The editor pushes each new bitmap back to the touch view and switches the
 * undo and redo buttons through its history listener. Confirm hands the touch view's current
 * bitmap to the registered listener, while cancel only notifies it. show slides the panel up from
 * below, and animateOut slides it down and detaches it.
 */
package prinetro.photoeditor.pic.grid.effect.libsquare.mosaic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.imageview.PicImageView;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.widget.PicSeekBarCountSingle;
import prinetro.photoeditor.pic.grid.effect.libsquare.R;

import util.BorderWidthCalculator;

public class MosaicBar extends FrameLayout {
    private MosaicBarListener listener;
    /**
     * Assigned in the constructor before setupViews runs, because setupViews builds the editor and
     * touch view from this field.
     */
    private Bitmap bitmap;

    public interface MosaicBarListener {
        void onCancel();

        void onConfirm(Bitmap bitmap);
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pic_mosaic_bar, this, true);
        // The editor and the views are locals captured by the listener lambdas, so no field keeps
        // them and they live only as long as those listeners.
        final MosaicEditor editor = new MosaicEditor(getContext(), this.bitmap);
        final PicMosaicTouchView touchView = (PicMosaicTouchView) findViewById(R.id.mosaic_touch_view);
        touchView.setBitmap(this.bitmap);
        final View undoView = findViewById(R.id.btn_undo);
        // Undo and redo both start disabled, and only the editor's history callbacks below turn
        // them on or off.
        undoView.setEnabled(false);
        undoView.setOnClickListener(v -> onUndoClick(editor, v));
        final View redoView = findViewById(R.id.btn_redo);
        redoView.setEnabled(false);
        redoView.setOnClickListener(v -> onRedoClick(editor, v));
        // Each bitmap the editor produces replaces the touch view's bitmap, and that is the bitmap
        // onConfirmClick later hands out.
        editor.setOnBitmapChanged(newBitmap -> updateTouchBitmap(touchView, newBitmap));
        editor.setHistoryListener(new MosaicEditor.MosaicHistoryListener() {
            @Override
            public void onRedoDisabled() {
                redoView.setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                undoView.setEnabled(true);
            }

            @Override
            public void onRedoEnabled() {
                redoView.setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                undoView.setEnabled(false);
            }
        });
        touchView.setOnMosaicTouchListener((view, start, event, x, y) -> onMosaicTouch(editor, touchView, view, start, event, x, y));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(touchView, v));
        final View sizeTipView = findViewById(R.id.mosaic_size_tip_view);
        final View sizeTipContainer = findViewById(R.id.mosaic_size_tip_view_container);
        PicSeekBarCountSingle sizeSeekBar = (PicSeekBarCountSingle) findViewById(R.id.seekbar_change_paint_width);
        // The seek bar listener is attached after this call, so this starting value is not passed
        // to setBrushSize here.
        sizeSeekBar.setProgress(33);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
                // Each progress unit is 0.6 dp before conversion, so for example progress 50 gives
                // 50 / 100 * 60 = 30 dp, which dpToPx then turns into pixels for the current
                // screen.
                int size = BorderWidthCalculator.dpToPx(MosaicBar.this.getContext(), progress / 100.0f * 60.0f);
                if (editor != null) {
                    editor.setBrushSize(size);
                }
                if (sizeTipView != null) {
                    // The tip view is resized to the brush's pixel size, which gives a live
                    // preview of the stroke width while dragging.
                    ViewGroup.LayoutParams params = sizeTipView.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    sizeTipView.setLayoutParams(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The size preview is visible only while the thumb is being dragged and is set to
                // GONE again on release.
                if (sizeTipContainer.getVisibility() != View.VISIBLE) {
                    sizeTipContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (sizeTipContainer.getVisibility() == View.VISIBLE) {
                    sizeTipContainer.setVisibility(View.GONE);
                }
            }
        });
        final View eraseView = findViewById(R.id.btn_eraser);
        final View brushView = findViewById(R.id.btn_brush);
        // The brush button starts selected, and the eraser and brush handlers keep exactly one of
        // the two buttons selected.
        brushView.setSelected(true);
        eraseView.setOnClickListener(v -> onEraserClick(editor, eraseView, brushView, v));
        brushView.setOnClickListener(v -> onBrushClick(editor, eraseView, brushView, v));
    }

    private void animateIn(PicBaseAcy activity) {
        // Slides from one full height below the resting place up to zero, and show runs this
        // through post so that getHeight() reflects the laid-out size.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0.0f);
        anim.setDuration(300);
        anim.addListener(new MosaicBarShowListener(activity));
        anim.start();
        setVisibility(View.VISIBLE);
    }

    public void animateOut(PicBaseAcy activity) {
        // With a single value given, the animation runs from the current translationY down to one
        // full height below the resting place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", getHeight());
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After sliding out, the bar hides itself and removes itself from a ViewGroup
                // parent, so it cannot appear again unless it is added back.
                MosaicBar.this.setVisibility(View.INVISIBLE);
                ViewParent parent = MosaicBar.this.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(MosaicBar.this);
                }
            }
        });
        anim.start();
        // The status bar colour changes as soon as the exit animation begins, whereas on entry it
        // changes only when the animation ends.
        activity.applyStatusBarColor(PicBaseAcy.darkGrayColor);
    }

    public void show(PicBaseAcy activity) {
        setVisibility(View.INVISIBLE);
        post(() -> animateIn(activity));
    }

    public void setOnMosaicBarListener(MosaicBarListener listener) {
        this.listener = listener;
    }

    private static void onUndoClick(MosaicEditor editor, View v) {
        if (editor != null) {
            editor.undo();
        }
    }

    private static void onRedoClick(MosaicEditor editor, View v) {
        if (editor != null) {
            editor.redo();
        }
    }

    private static void updateTouchBitmap(PicMosaicTouchView touchView, Bitmap newBitmap) {
        if (touchView != null) {
            touchView.setBitmap(newBitmap);
        }
    }

    /**
     * The scale passed to the editor is displayed width divided by bitmap width, so a 1080 px wide
     * bitmap shown 540 px wide gives 0.5. When either the location or the bitmap is null, the
     * scale falls back to 1.0.
     */
    private static void onMosaicTouch(MosaicEditor editor, PicMosaicTouchView touchView, PicMosaicTouchView view, boolean start, MotionEvent ev, float x, float y) {
        if (editor != null) {
            PicImageView.ImageLocation location = touchView.getImageLocation();
            // Scale of the displayed image relative to the bitmap width.
            editor.onTouch(start, ev, x, y,
                    location != null && touchView.getBitmap() != null
                    ? Math.abs(location.getDisplayWidth() / touchView.getBitmap().getWidth()) : 1.0f);
        }
    }

    private void onCancelClick(View v) {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /**
     * The bitmap returned is the latest one the editor pushed through updateTouchBitmap, or the
     * constructor's bitmap if no edit has happened yet.
     */
    private void onConfirmClick(PicMosaicTouchView touchView, View v) {
        if (this.listener != null) {
            this.listener.onConfirm(touchView.getBitmap());
        }
    }

    private static void onEraserClick(MosaicEditor editor, View eraseView, View brushView, View v) {
        // Clicking while already in ERASE does nothing, so the selection state is only touched
        // when the mode actually changes.
        if (editor != null && editor.getMode() != MosaicEditor.MosaicMode.ERASE) {
            editor.setMode(MosaicEditor.MosaicMode.ERASE);
            eraseView.setSelected(true);
            brushView.setSelected(false);
        }
    }

    private static void onBrushClick(MosaicEditor editor, View eraseView, View brushView, View v) {
        // Only leaves ERASE for NORMAL, so repeated brush clicks are no-ops.
        if (editor != null && editor.getMode() == MosaicEditor.MosaicMode.ERASE) {
            editor.setMode(MosaicEditor.MosaicMode.NORMAL);
            eraseView.setSelected(false);
            brushView.setSelected(true);
        }
    }

    public MosaicBar(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        setupViews();
    }
}
