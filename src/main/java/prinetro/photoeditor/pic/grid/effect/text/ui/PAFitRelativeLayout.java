/*
 * Keeps a RelativeLayout at the height it had when first sized, while its width follows each new
 * size, by replacing its layout params. The update is posted to a handler so that it runs after
 * onSizeChanged returns rather than inside it.
 */
package prinetro.photoeditor.pic.grid.effect.text.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class PAFitRelativeLayout extends RelativeLayout {

  private int fixedHeight = 0;
  private Handler handler = new Handler();

  public PAFitRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void setFitWidth(final int w) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, fixedHeight);
    this.setLayoutParams(params);
  }

  @Override protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
    // Zero means no height has been recorded yet, so a first height of 0 is taken again on the
    // next change.
    if (fixedHeight == 0) {
      fixedHeight = h;
    }
    handler.post(new Runnable() {
      @Override public void run() {
        setFitWidth(w);
      }
    });
  }
}
