package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * A size x size copy of the bitmap (the stamp of a bitmap brush); null for a null bitmap.
     */
    public static Bitmap setBitmapSize(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        // Always square, so a non-square bitmap is stretched; filtering smooths the scaling.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
