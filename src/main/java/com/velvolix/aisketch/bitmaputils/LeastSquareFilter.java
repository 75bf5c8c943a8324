/*
 * Smooths an image's red, green and blue channels with five-point cubic least-squares smoothing
 * and keeps each pixel's alpha. getBitmap splits the pixels into per-channel arrays, cubicSmooth5
 * runs over each channel as one long row-major sequence, so the last pixels of one row neighbour
 * the first of the next, and the clamped channels are rebuilt into a new ARGB_8888 bitmap.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class LeastSquareFilter {

    public static Bitmap getBitmap(Bitmap image) {

        int[] resultSet;

        int width = image.getWidth();
        int height = image.getHeight();

        int total = width * height;


        resultSet = new int[total];

        int[] pixelArray = new int[total];
        image.getPixels(pixelArray, 0, width, 0, 0, width, height);

        int[] alpha = new int[total];
        int[] red = new int[total];
        int[] green = new int[total];
        int[] blue = new int[total];

        int[] r = new int[total];
        int[] g = new int[total];
        int[] b = new int[total];

        for (int i = 0; i < total; i++) {
            // The unsigned shift and the 0xff masks pull out each 8-bit channel of the ARGB int.
            alpha[i] = 0xff & (pixelArray[i] >>> 24);
            red[i] = 0xff & (pixelArray[i] >> 16);
            green[i] = 0xff & (pixelArray[i] >> 8);
            blue[i] = 0xff & pixelArray[i];
        }

        cubicSmooth5(red, r, total);
        cubicSmooth5(green, g, total);
        cubicSmooth5(blue, b, total);

        for (int i = 0; i < total; i++) {
            // The smoothing can overshoot at sharp edges, so each channel is clamped to 0..255.
            int color = Color.argb(alpha[i], BilateralFilter.clamp(r[i]),
                    BilateralFilter.clamp(g[i]), BilateralFilter.clamp(b[i]));
            resultSet[i] = color;
        }

        return Bitmap.createBitmap(resultSet, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 5点三次平滑
     */
    static void cubicSmooth5(int[] srcArray, int[] destArray, int len) {
        // Fewer than five samples cannot fill the window, so they are copied unchanged.
        if (len < 5) {
            for (int i = 0; i <= len - 1; i++) {
                destArray[i] = srcArray[i];
            }
        } else {
            // The first two and last two samples use one-sided five-point formulas, since a
            // centered window would reach past the array ends.
            destArray[0] = (int) ((69.0 * srcArray[0] + 4.0 * srcArray[1] - 6.0 * srcArray[2] + 4.0
                    * srcArray[3] - srcArray[4])
                    / 70.0);
            destArray[1] = (int) ((2.0 * srcArray[0] + 27.0 * srcArray[1] + 12.0 * srcArray[2] - 8.0
                    * srcArray[3] + 2.0 * srcArray[4])
                    / 35.0);
            // Interior weights -3, 12, 17, 12, -3 sum to 35, so flat regions pass unchanged: five
            // samples of 100 give (-600 + 2400 + 1700) / 35 = 100. The cast truncates toward zero.
            for (int i = 2; i <= len - 3; i++) {
                destArray[i] = (int) ((-3.0 * (srcArray[i - 2] + srcArray[i + 2]) + 12.0 * (srcArray[i - 1] + srcArray[i + 1]) + 17.0
                        * srcArray[i])
                        / 35.0);
            }
            destArray[len - 2] = (int) ((2.0 * srcArray[len - 5] - 8.0 * srcArray[len - 4] + 12.0
                    * srcArray[len - 3] + 27.0 * srcArray[len - 2] + 2.0 * srcArray[len - 1])
                    / 35.0);
            destArray[len - 1] = (int) ((-srcArray[len - 5] + 4.0 * srcArray[len - 4] - 6.0
                    * srcArray[len - 3] + 4.0 * srcArray[len - 2] + 69.0 * srcArray[len - 1])
                    / 70.0);
        }
    }
}
