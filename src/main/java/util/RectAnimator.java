package util;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;

/** Animates a Rect from one value to another and reports each in-between Rect. */
public class RectAnimator {
    public interface UpdateListener {
        void onUpdate(RectAnimator animator, Rect rect);
    }

    private final ValueAnimator animator;

    private RectAnimator(Rect from, Rect to) {
        // Before the first layout there is no start rect: the animation then stays on the target.
        animator = ValueAnimator.ofObject(new RectEvaluator(), from == null ? to : from, to);
    }

    public static RectAnimator of(Rect from, Rect to) {
        return new RectAnimator(from, to);
    }

    public RectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public RectAnimator setUpdateListener(UpdateListener listener) {
        animator.addUpdateListener(a -> listener.onUpdate(this, (Rect) a.getAnimatedValue()));
        return this;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void start() {
        animator.start();
    }
}
