package prinetro.photoeditor.pic.grid.effect.text.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.DimensionUtil;

/** A frame over the colour strip's centre, where the gallery's selected swatch sits. */
public class PAColorPointerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int widthPx;
    private int heightPx;

    public PAColorPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DimensionUtil.dpToPx(context, 2));
    }

    /** The framed swatch's size in dp. */
    public void setLayout(int widthDp, int heightDp) {
        widthPx = DimensionUtil.dpToPx(getContext(), widthDp);
        heightPx = DimensionUtil.dpToPx(getContext(), heightDp);
        invalidate();
    }

    /** The frame keeps to the strip's centre whatever the gravity. */
    public void setPointToBottom(int gravity) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawRect(cx - widthPx / 2f, cy - heightPx / 2f, cx + widthPx / 2f, cy + heightPx / 2f, paint);
    }
}
