package com.velvolix.aisketch.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SobelUtils {
    // gradients weaker than this stay background
    private static final int THRESHOLD = 80;

    /**
     * Edges of the picture on opaque white (-1), the colour AutoDrawActivity reads as background:
     * black edges, or for drawType 3 grey ones, darker where the edge is stronger.
     */
    public static Bitmap Sobel(Bitmap bitmap, int drawType) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Levels 0..255 keep gx and gy within -1020..1020, so the magnitude stays under about
        // 1443.
        int[] gray = CommenUtils.getGray(bitmap);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int m = magnitude(gray, w, h, x, y);
                if (m < THRESHOLD) {
                    out[y * w + x] = Color.WHITE;
                } else if (drawType == 3) {
                    // At the threshold of 80 this gives 235, a light grey. The max keeps v at 0
                    // once m/4 passes 255, e.g. m 1020 gives 0.
                    int v = Math.max(0, 255 - m / 4);
                    out[y * w + x] = Color.rgb(v, v, v);
                } else {
                    out[y * w + x] = Color.BLACK;
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    // length of the 3x3 Sobel gradient; neighbours past the border repeat the edge pixel
    private static int magnitude(int[] gray, int w, int h, int x, int y) {
        int l = Math.max(x - 1, 0), r = Math.min(x + 1, w - 1);
        int t = Math.max(y - 1, 0) * w, b = Math.min(y + 1, h - 1) * w, c = y * w;
        // A hard vertical edge from 0 to 255 gives gx = 4 * 255 = 1020 and gy = 0.
        int gx = gray[t + r] + 2 * gray[c + r] + gray[b + r] - gray[t + l] - 2 * gray[c + l] - gray[b + l];
        int gy = gray[b + l] + 2 * gray[b + x] + gray[b + r] - gray[t + l] - 2 * gray[t + x] - gray[t + r];
        return (int) Math.sqrt(gx * gx + gy * gy);
    }
}
