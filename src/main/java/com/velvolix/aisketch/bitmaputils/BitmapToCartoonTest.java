/*
 * Smoothing helpers for bitmaps. cartoonFilter and boxFilter split a bitmap into channels,
 * convolve R, G and B with a 3x3 mean kernel and recombine them with the original alpha.
 * filtertransform runs a 3x3 mean or median on the blue byte and writes the result back as grey.
 * getBitByLeastSquare averages RGB to grey and passes the whole pixel array, as one flat sequence,
 * through a 7-point cubic smoothing. The 5-point linear and quadratic variants handle short input
 * the same way. No state is shared except the constant kernel.
 */
package com.velvolix.aisketch.bitmaputils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.velvolix.aisketch.util.UiUtil;

import java.util.Arrays;

public class BitmapToCartoonTest{

    // 3x3 均值卷积核
    static float[][] BOX_PH = new float[][]{
            {1 / 9f, 1 / 9f, 1 / 9f},
            {1 / 9f, 1 / 9f, 1 / 9f},
            {1 / 9f, 1 / 9f, 1 / 9f}
    };



    /**
     * Delegates to boxFilter with the same input.
     */
    public Bitmap cartoonFilter(Bitmap bitmap) {

        return boxFilter(bitmap);
    }



    public static Bitmap LoadBitmap(Resources r, int resourceId) {
        return BitmapFactory.decodeResource(r, resourceId);
    }

    public static Bitmap boxFilter(Bitmap bitmap) {
        return processBitmap(bitmap, BOX_PH);
    }



    /**
     * Splits the pixels into channels, convolves only R, G and B, and keeps the original alpha per
     * pixel.
     */
    private static Bitmap processBitmap(Bitmap bitmap, float[][] convMatrix) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;

        int pixels[] = new int[size];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // 分解为 A,R,G,B 各通道
        int pixColor[] = new int[8];
        int newA[] = new int[size];
        int newR[] = new int[size];
        int newG[] = new int[size];
        int newB[] = new int[size];
        int newColor[] = new int[size];

        int pos;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                pos = y * width + x;
                pixColor[0] = (pixels[pos] >> 24) & 0xff;//A
                pixColor[1] = (pixels[pos] >> 16) & 0xff;//R
                pixColor[2] = (pixels[pos] >> 8) & 0xff;//G
                pixColor[3] = (pixels[pos] >> 0) & 0xff;//B
                newA[pos] = pixColor[0];
                newR[pos] = pixColor[1];
                newG[pos] = pixColor[2];
                newB[pos] = pixColor[3];
            }
        }

        newR = processMatrix(newR, width, height, convMatrix);
        newG = processMatrix(newG, width, height, convMatrix);
        newB = processMatrix(newB, width, height, convMatrix);

        // 重新合成像素
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int pos1 = y * width + x;
                // Accumulates into the zero-filled newColor; each component occupies its own byte,
                // so addition acts like OR. An alpha of 128 or more overflows to a negative int
                // that still has the right bit pattern.
                newColor[pos1] += newA[pos1] << 24;
                newColor[pos1] += newR[pos1] << 16;
                newColor[pos1] += newG[pos1] << 8;
                newColor[pos1] += newB[pos1];
            }
        }
        return Bitmap.createBitmap(newColor, width, height,
                Bitmap.Config.ARGB_8888);
    }

    // 对单通道做卷积，边缘像素保持为0
    private static int[] processMatrix(int[] originColor, int width,
                                       int height, float[][] matrix) {
        int size = width * height;
        float[] tempColor = new float[size];
        int[] newColor = new int[size];
        int consize = matrix.length;

        // Visits only pixels with a full 3x3 neighbourhood. If width or height is below 3, nothing
        // runs and the channel comes back all zero.
        for (int i = 1; i <= width - 2; i++) {
            for (int j = 1; j <= height - 2; j++) {
                int pos = j * width + i;
                tempColor[pos] = 0;
                for (int y = 0; y < consize; y++) {
                    for (int x = 0; x < consize; x++) {
                        // The fixed -1 offsets centre a 3x3 matrix on (i, j), so matrix[1][1]
                        // weights the pixel itself.
                        int sx = x - 1;
                        int sy = y - 1;
                        pos = (j + sy) * width + (i + sx);
                        tempColor[j * width + i] += matrix[y][x]
                                * originColor[pos];
                    }
                }
                // Clamps before truncating; for example, 254.9 becomes 254 after the cast.
                if (tempColor[j * width + i] >= 255) {
                    tempColor[j * width + i] = 255;
                } else if (tempColor[j * width + i] <= 0) {
                    tempColor[j * width + i] = 0;
                }
                newColor[j * width + i] = (int) tempColor[j * width + i];
            }
        }
        return newColor;
    }

    // method 1: 3x3 均值滤波, 2: 3x3 中值滤波, 其他: 原样复制
    public static Bitmap filtertransform(Bitmap bitmap, int method) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixels[] = new int[width * height];
        int result[] = new int[width * height];
        // Paired offsets for the pixel itself and its eight neighbours.
        int[] dx = new int[]{0, 0, 0, 1, 1, 1, -1, -1, -1};
        int[] dy = new int[]{0, 1, -1, -1, 0, 1, -1, 0, 1};
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        switch (method) {
            default:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int i = x + y * width;
                        result[i] = pixels[i];
                    }
                }
                break;
            case 1:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int i = x + y * width;
                        int a = pixels[i] & 0xff000000;
                        int nRes = (((pixels[i] & 0x00ff0000) >> 16)
                                + ((pixels[i] & 0x0000ff00) >> 8) + (pixels[i] & 0x000000ff)) / 3;
                        int sum = 0;
                        int count = 0;
                        for (int nIndex = 0; nIndex < 9; ++nIndex) {
                            int y2 = y + dy[nIndex];
                            int x2 = x + dx[nIndex];
                            if (y2 >= 0 && y2 < height && x2 >= 0 && x2 < width) {
                                // Reads only the blue byte of each neighbour, and the output sets
                                // R = G = B to the result. Corners have 4 neighbours in bounds,
                                // edges 6, the interior 9; corner blues 10, 20, 30 and 40 average
                                // to 25.
                                sum += pixels[x2 + y2 * width] & 0x000000ff;
                                count++;
                            }
                        }
                        nRes = sum / count;
                        if (nRes > 255)
                            nRes = 255;
                        if (nRes < 0)
                            nRes = 0;
                        result[i] = a | (nRes << 16) | (nRes << 8) | nRes;
                    }
                }
                break;
            case 2:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int i = x + y * width;
                        int a = pixels[i] & 0xff000000;
                        int nRes = (((pixels[i] & 0x00ff0000) >> 16)
                                + ((pixels[i] & 0x0000ff00) >> 8) + (pixels[i] & 0x000000ff)) / 3;
                        // Collects up to nine in-bounds blue values; k counts them and bounds the
                        // sort.
                        int[] filterx = new int[9];
                        int k = 0;
                        for (int nIndex = 0; nIndex < 9; ++nIndex) {
                            int y2 = y + dy[nIndex];
                            int x2 = x + dx[nIndex];
                            if (y2 >= 0 && y2 < height && x2 >= 0 && x2 < width) {
                                filterx[k] = pixels[x2 + y2 * width] & 0x000000ff;
                                k++;
                            }
                        }
                        Arrays.sort(filterx, 0, k);
                        // Corner (k = 4) and edge (k = 6) windows average the two middle values:
                        // sorted 10, 20, 30, 40 gives (20 + 30) / 2 = 25. Interior windows take
                        // filterx[4].
                        if (k % 2 == 0) {
                            nRes = (filterx[k / 2 - 1] + filterx[k / 2]) / 2;
                        } else {
                            nRes = filterx[k / 2];
                        }
                        result[i] = a | (nRes << 16) | (nRes << 8) | nRes;
                    }
                }
                break;
        }
        // The result is also saved as "aaaa_filter" + method + ".png".
        Bitmap modefiBitmap = Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
        UiUtil.saveBitmap(modefiBitmap, "aaaa_filter" + method + ".png");
        return modefiBitmap;
    }

    /**
     * Smooths the grey values as one flat sequence, so the last pixels of a row and the first of
     * the next share a window.
     */
    public Bitmap getBitByLeastSquare(Bitmap image) {

        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pix = new int[width * height];
        int[] data = new int[width * height];
        image.getPixels(pix, 0, width, 0, 0, width, height);
        // Each entry becomes a plain 0..255 grey value; after smoothing it is clamped and packed
        // back into an opaque grey pixel.
        for (int i = 0; i < pix.length; i++) {
            pix[i] = (Color.red(pix[i]) + Color.green(pix[i]) + Color
                    .blue(pix[i])) / 3;
        }
        // Arrays shorter than 7 are copied into data unchanged.
        cubicSmooth7(pix, data, pix.length);
        for (int i = 0; i < data.length; i++) {
            // The negative weights can push a value outside 0..255. For a leading run 0, 0, 0, 0,
            // 0, 0, 255, result[0] = -510 / 42 ≈ -12.1, which is cast to -12 and clamped to 0.
            int grey = BilateralFilter.clamp(data[i]);
            data[i] = Color.rgb(grey, grey, grey);
        }
        bmp.setPixels(data, 0, width, 0, 0, width, height);
        return bmp;
    }

    /**
     * A five-point moving average with one-sided formulas at both ends. Linear data stay exact:
     * for 10, 20, 30, 40, 50, result[0] = (30 + 40 + 30 − 50) / 5 = 10, result[1] = 200 / 10 = 20
     * and result[2] = 150 / 5 = 30.
     */
    private void linearSmooth5(int data[], int result[], int n) {
        int i;
        if (n >= 5) {

            // The (int) cast truncates toward zero, so negative results round up.
            result[0] = (int) ((3 * data[0] + 2 * data[1] + data[2] - data[4]) / 5.0);

            result[1] = (int) ((4 * data[0] + 3 * data[1] + 2 * data[2] + data[3]) / 10.0);

            for (i = 2; i <= n - 3; ++i) {

                result[i] = (int) ((data[i - 2] + data[i - 1] + data[i] + data[i + 1] + data[i + 2]) / 5.0);

            }

            result[n - 2] = (int) ((4 * data[n - 1] + 3 * data[n - 2] + 2 * data[n - 3] + data[n - 4]) / 10.0);

            result[n - 1] = (int) ((3 * data[n - 1] + 2 * data[n - 2] + data[n - 3] - data[n - 5]) / 5.0);

        } else {

            for (i = 0; i <= n - 1; ++i)

                result[i] = data[i]; // 数据量小于滤波窗口时直接复制原值

        }

    }

    /**
     * A five-point quadratic fit. The interior weights −3, 12, 17, 12, −3 and each end row sum to
     * 35, so constant data come out unchanged.
     */
    void quadraticSmooth5(int data[], int result[], int n) {
        int i;

        if (n >= 5) {
            result[0] = (int) ((31 * data[0] + 9 * data[1] - 3 * data[2]
                    - 5 * data[3] + 3 * data[4]) / 35.0);
            result[1] = (int) ((9 * data[0] + 13 * data[1] + 12 * data[2] + 6
                    * data[3] - 5 * data[4]) / 35.0);
            for (i = 2; i <= n - 3; ++i) {
                result[i] = (int) ((-3 * (data[i - 2] + data[i + 2])
                        + 12 * (data[i - 1] + data[i + 1]) + 17 * data[i]) / 35.0);
            }
            result[n - 2] = (int) ((9 * data[n - 1] + 13 * data[n - 2] + 12
                    * data[n - 3] + 6 * data[n - 4] - 5 * data[n - 5]) / 35.0);
            result[n - 1] = (int) ((31 * data[n - 1] + 9 * data[n - 2] - 3
                    * data[n - 3] - 5 * data[n - 4] + 3 * data[n - 5]) / 35.0);
        } else {
            for (i = 0; i <= n - 1; ++i)
                result[i] = data[i]; // 数据量小于滤波窗口时直接复制原值
        }
    }

    /**
     * A seven-point cubic fit. The interior weights −2, 3, 6, 7, 6, 3, −2 sum to 21; the three
     * rows at each end are one-sided and sum to 42. A constant 100 stays 100.
     */
    void cubicSmooth7(int a[], int result[], int n) {
        int i;
        if (n >= 7) {
            result[0] = (int) ((39 * a[0] + 8 * a[1] - 4 * a[2] - 4 * a[3] + 1
                    * a[4] + 4 * a[5] - 2 * a[6]) / 42.0);
            result[1] = (int) ((8 * a[0] + 19 * a[1] + 16 * a[2] + 6 * a[3]
                    - 4 * a[4] - 7 * a[5] + 4 * a[6]) / 42.0);
            result[2] = (int) ((-4 * a[0] + 16 * a[1] + 19 * a[2] + 12 * a[3]
                    + 2 * a[4] - 4 * a[5] + 1 * a[6]) / 42.0);
            // The interior needs three values on each side, hence 3 to n − 4; the first and last
            // three entries use the end formulas.
            for (i = 3; i <= n - 4; ++i) {
                result[i] = (int) ((-2
                        * (a[i - 3] + a[i + 3]) + 3 * (a[i - 2] + a[i + 2]) + 6
                        * (a[i - 1] + a[i + 1]) + 7 * a[i]) / 21.0);
            }
            result[n - 3] = (int) ((-4 * a[n - 1] + 16 * a[n - 2] + 19 * a[n - 3]
                    + 12
                    * a[n - 4] + 2 * a[n - 5] - 4 * a[n - 6] + 1 * a[n - 7]) / 42.0);
            result[n - 2] = (int) ((8 * a[n - 1] + 19 * a[n - 2] + 16 * a[n - 3]
                    + 6 * a[n - 4] - 4 * a[n - 5] - 7 * a[n - 6] + 4 * a[n - 7]) / 42.0);
            result[n - 1] = (int) ((39 * a[n - 1] + 8 * a[n - 2] - 4 * a[n - 3]
                    - 4
                    * a[n - 4] + 1 * a[n - 5] + 4 * a[n - 6] - 2 * a[n - 7]) / 42.0);
        } else {
            for (i = 0; i <= n - 1; ++i)
                result[i] = a[i]; // 数据量小于滤波窗口时直接复制原值
        }
    }
}
