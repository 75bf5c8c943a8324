/*
 * Paints a checkerboard of 10 px white and light grey squares over the drawable's bounds, cutting
 * the last squares at the right and bottom edges to fit. Each square's paint comes from the parity
 * of its column plus its row, counted from the bounds' top-left, so the top-left square is white.
 */
package com.velvolix.aisketch.view.colorpick;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The gray and white checkerboard shown behind a translucent colour.
 */
public class AlphaPatternDrawable extends Drawable {
    private static final int SQUARE = 10;
    private Paint gray = new Paint();
    private Paint white = new Paint();

    public AlphaPatternDrawable() {
        gray.setColor(0xFFCBCBCB);
        white.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        for (int y = b.top; y < b.bottom; y += SQUARE) {
            for (int x = b.left; x < b.right; x += SQUARE) {
                // For example, the square 20 px right and 10 px down is column 2 plus row 1, which
                // is 3: odd, so grey.
                boolean even = ((x - b.left) / SQUARE + (y - b.top) / SQUARE) % 2 == 0;
                canvas.drawRect(x, y, Math.min(x + SQUARE, b.right), Math.min(y + SQUARE, b.bottom), even ? white : gray);
            }
        }
    }

    /**
     * Alpha and colour filters are ignored, so the pattern stays fully opaque, which matches
     * getOpacity.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
