package com.velvolix.aisketch.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.bitmaputils.ImageFilters;

/**
 * Dark strokes on paper: a pixel clearly darker than the blurred grey around it is a stroke.
 */
public class BlackSubUtil {
    // how much darker than its surroundings a pixel must be to count as a stroke
    private static final int MARGIN = 10;

    /**
     * Mode 0 keeps each stroke's grey, 1 draws it black, 2 black and bolder (a wider
     * surrounding). With textureRes 0 the paper is exactly white (-1); otherwise the texture,
     * stretched over the picture, is the paper and the strokes darken it.
     */
    public static Bitmap toBlack(int textureRes, Bitmap bitmap, int mode) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A wider blur window lowers the mean beside a stroke over a wider band, so more of the
        // pixels next to it test as darker and the strokes come out bolder.
        int size = mode == 2 ? 15 : 7;
        Bitmap gray = CommenUtils.toGrayscale(bitmap);
        Bitmap around = ImageFilters.gaussianBlur(gray, size, size);
        int[] level = new int[w * h];
        // The low byte of each pixel is taken below as its grey level. Both bitmaps are recycled
        // once copied, since only the arrays are used afterwards.
        gray.getPixels(level, 0, w, 0, 0, w, h);
        gray.recycle();
        int[] mean = new int[w * h];
        around.getPixels(mean, 0, w, 0, 0, w, h);
        around.recycle();
        int[] paper = null;
        if (textureRes != 0) {
            Bitmap texture = BitmapFactory.decodeResource(Myapp.context.getResources(), textureRes);
            // The texture is stretched to w x h without keeping its aspect ratio, so paper[i]
            // lines up with level[i].
            Bitmap scaled = Bitmap.createScaledBitmap(texture, w, h, true);
            paper = new int[w * h];
            scaled.getPixels(paper, 0, w, 0, 0, w, h);
            UiUtil.clearBmp(texture);
            UiUtil.clearBmp(scaled);
        }
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            int c = paper == null ? Color.WHITE : paper[i];
            // Strict test: a pixel must be more than MARGIN below its blurred mean. Flat areas,
            // even dark ones, become paper. For example, level 100 against mean 115 is a stroke;
            // against mean 105 it is paper.
            if ((level[i] & 0xff) < (mean[i] & 0xff) - MARGIN) {
                int v = mode == 0 ? level[i] & 0xff : 0;
                // Scaling each channel by v/255 darkens the paper and keeps its hue. For example,
                // white at v 128 gives (128,128,128), and v 0 gives black. Color.rgb is always
                // opaque.
                c = Color.rgb(Color.red(c) * v / 255, Color.green(c) * v / 255, Color.blue(c) * v / 255);
            }
            out[i] = c;
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
