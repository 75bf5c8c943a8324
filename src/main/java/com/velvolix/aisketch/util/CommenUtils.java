package com.velvolix.aisketch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvolix.aisketch.bitmaputils.BitmapLoadUtil;

public class CommenUtils {

    public static Bitmap toGrayscale(Bitmap bitmap) {
        return BitmapLoadUtil.toGray(bitmap);
    }

    /**
     * The grey level (0..255) of each pixel, row by row.
     */
    public static int[] getGray(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap gray = toGrayscale(bitmap);
        int[] levels = new int[w * h];
        gray.getPixels(levels, 0, w, 0, 0, w, h);
        gray.recycle();
        for (int i = 0; i < levels.length; i++) {
            // Drops alpha and the upper channels, so every value is 0..255.
            levels[i] &= 0xff;
        }
        return levels;
    }

    /**
     * The drawable decoded and scaled to w x h, e.g. the pen cursor of the draw styles.
     */
    public static Bitmap getRatioBitmap(Context context, int resId, int w, int h) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = Bitmap.createScaledBitmap(src, w, h, true);
        // createScaledBitmap can hand back the source itself when the size already matches;
        // recycling it then would recycle the result.
        if (bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * A new mutable, transparent ARGB_8888 bitmap.
     */
    public static Bitmap getBitmap(int w, int h) {
        return UiUtil.createBitmap(w, h);
    }
}
