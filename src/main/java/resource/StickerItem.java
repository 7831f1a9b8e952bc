/*
 * Paints one of three vector outlines, picked by the shape value, in a single colour onto a new
 * 256-pixel square each time getBitmap (or createSticker, which just calls it) runs; nothing is
 * cached. Any shape value other than star or heart falls through to the circle.
 */
package resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One sticker: a coloured shape drawn in code (circle, star or heart) on a transparent square.
 */
public class StickerItem {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_STAR = 1;
    public static final int SHAPE_HEART = 2;
    private static final int SIZE = 256;

    private final int shape;
    private final int color;

    public StickerItem(int shape, int color) {
        this.shape = shape;
        this.color = color;
    }

    public Bitmap createSticker(Context context) {
        return getBitmap(context);
    }

    /** A new SIZE x SIZE bitmap with the shape. */
    public Bitmap getBitmap(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawPath(createPath(SIZE), paint);
        return bitmap;
    }

    private Path createPath(float s) {
        Path path = new Path();
        float c = s / 2;
        // Ten points, 36 degrees apart from straight up, alternating outer radius 0.95c and inner
        // 0.4c. With SIZE 256, c is 128: radii 121.6 and 51.2, and the first point is (128, 6.4).
        if (shape == SHAPE_STAR) {
            for (int i = 0; i < 10; i++) {
                double a = Math.PI * i / 5 - Math.PI / 2;
                float r = i % 2 == 0 ? c * 0.95f : c * 0.4f;
                float x = c + (float) (r * Math.cos(a));
                float y = c + (float) (r * Math.sin(a));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        } else if (shape == SHAPE_HEART) {
            // Two mirrored cubics run from the bottom tip at 0.9s up to the notch at 0.28s.
            // Control points outside the square round the lobes.
            path.moveTo(c, s * 0.9f);
            path.cubicTo(-s * 0.2f, s * 0.35f, s * 0.25f, -s * 0.1f, c, s * 0.28f);
            path.cubicTo(s * 0.75f, -s * 0.1f, s * 1.2f, s * 0.35f, c, s * 0.9f);
            path.close();
        } else {
            // Radius 0.9c (115.2 pixels at SIZE 256) leaves a margin inside the square.
            path.addCircle(c, c, c * 0.9f, Path.Direction.CW);
        }
        return path;
    }
}
