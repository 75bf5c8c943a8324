package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velvolix.aisketch.util.CommenUtils;

public class BitmapToSketch {

    /**
     * Pencil sketch: the grey picture colour-dodged with its blurred negative, so flat areas turn
     * white and only the edges keep a pencil grey.
     */
    public static Bitmap convertToSketch(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] gray = CommenUtils.getGray(bitmap);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // The negative of the grey picture, to be blurred next.
            int v = 255 - gray[i];
            px[i] = Color.rgb(v, v, v);
        }
        Bitmap negative = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        Bitmap blur = ImageFilters.gaussianBlur(negative, 21, 21);
        // Intermediates are recycled at once; the input bitmap is left to the caller.
        negative.recycle();
        blur.getPixels(px, 0, w, 0, 0, w, h);
        blur.recycle();
        for (int i = 0; i < px.length; i++) {
            int b = px[i] & 0xff;
            // Colour dodge: grey * 255 / (255 - blurred). A blurred value of 255 would divide by
            // zero, so it gives white. Example: grey 100, blurred 100 gives 164.
            int v = b == 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - b));
            px[i] = Color.rgb(v, v, v);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
