/*
 * Makes a mosaic: each step-by-step block of the region (x1, y1) to (x2, y2) is painted, with the
 * colour of its top-left source pixel, onto a new source-sized bitmap from CommenUtils.getBitmap.
 * The one-argument overload covers the whole image. step must be positive, or the loops never
 * advance.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velvolix.aisketch.util.CommenUtils;

public class BitmapToPixel {


    public static Bitmap pixelate(Bitmap bitmap, int size) {

        return pixelate(bitmap, size, 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
    }

    // 将区域 (x1,y1)-(x2,y2) 按 step 大小的方块像素化
    public static Bitmap pixelate(Bitmap src, int step, int x1, int y1, int x2,
                                  int y2) {
        int sx = x1;
        int sy = y1;
        int ex = x2;
        int ey = y2;
        int oW = src.getWidth();
        int oH = src.getHeight();
        int dW = oW;
        int dH = oH;
        Bitmap dest = CommenUtils.getBitmap(dW, dH);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        int c;
        int x;
        int y;
        for (int j, i = sx; i < ex; i = (i + step)) {
            for (j = sy; j < ey; j = (j + step)) {
                c = src.getPixel(i, j);
                paint.setColor(c);
                // Blocks are clipped at the bitmap edge; with width 100 and step 30, blocks start
                // at 0, 30, 60 and 90, and the last spans 90 to 100.
                x = Math.min(oW, i + step);
                y = Math.min(oH, j + step);
                canvas.drawRect(i, j, x, y, paint);
            }
        }
        return dest;
    }

}
