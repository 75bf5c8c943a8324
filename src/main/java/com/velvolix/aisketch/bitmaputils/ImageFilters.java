package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velvolix.aisketch.util.CommenUtils;
import com.velvolix.aisketch.util.SobelUtils;

/**
 * The picture filters of AutoDrawActivity; each returns a new bitmap of the input's size.
 */
public class ImageFilters {
    /**
     * Made lazily on the first getInstance call.
     */
    private static ImageFilters imageFilters;

    public static ImageFilters getInstance() {
        if (imageFilters == null) {
            imageFilters = new ImageFilters();
        }
        return imageFilters;
    }

    /**
     * Relief: the grey step from the upper-left neighbour around mid grey, so flat areas turn grey
     * and edges light or dark.
     */
    public Bitmap reliefImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] gray = CommenUtils.getGray(bitmap);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // On the top row and left column the neighbour index is clamped; the top-left
                // pixel compares with itself and gives 128. Example: grey 200 against 150 gives
                // 178.
                int v = gray[y * w + x] - gray[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)] + 128;
                v = BilateralFilter.clamp(v);
                out[y * w + x] = Color.rgb(v, v, v);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Cartoon: flat colour patches with black outlines.
     */
    public static Bitmap cartoonifyImage(Bitmap bitmap) {
        // The outline comes from the input, not from the cartoon.
        return BitmapLoadUtil.mixTwoBitmap(getCartoon(bitmap, 1), SobelUtils.Sobel(bitmap, 0));
    }

    /**
     * Flat colour patches: the oil filter with a window that grows with level, then four steps a
     * channel.
     */
    public static Bitmap getCartoon(Bitmap bitmap, int level) {
        // Level 1 gives a window size of 3.
        Bitmap oil = new OilPaintFilter(2 * level + 1, 20).oilFilter(bitmap);
        Bitmap cartoon = posterize(oil, 4);
        // Only the intermediate is freed; the input bitmap stays with the caller.
        oil.recycle();
        return cartoon;
    }

    /**
     * Smoothing that keeps edges: BilateralFilter, in two passes when multi. Like it, this
     * recycles the input.
     */
    public static Bitmap getEdgePreserving(Bitmap bitmap, boolean multi, int distanceSigma, int rangeSigma) {
        return new BilateralFilter(distanceSigma, rangeSigma, multi ? 2 : 1).mutiFilter(bitmap);
    }

    /**
     * Gaussian blur with a kw x kh kernel (odd sizes); sigma follows from the size, 1.1 for 5.
     */
    public static Bitmap gaussianBlur(Bitmap bitmap, int kw, int kh) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Separable blur: rows first, then columns on the row-blurred pixels.
        px = blur(px, w, h, kw, 1);
        px = blur(px, w, h, kh, w);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // one direction of the blur: step 1 along rows, step w along columns; the border repeats
    private static int[] blur(int[] px, int w, int h, int size, int step) {
        int r = size / 2;
        // 0.3 * ((size - 1) / 2 - 1) + 0.8: size 5 gives 1.1 and size 21 gives 3.5.
        double sigma = 0.3 * ((size - 1) * 0.5 - 1) + 0.8;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += k[i + r];
        }
        // Normalised so the weights sum to 1 and brightness is kept.
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        int len = step == 1 ? w : h;
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pos = step == 1 ? x : y;
                // start is the first pixel of the current row (step 1) or column (step w).
                int start = y * w + x - pos * step;
                float a = 0, red = 0, green = 0, blue = 0;
                for (int i = -r; i <= r; i++) {
                    int p = px[start + Math.min(Math.max(pos + i, 0), len - 1) * step];
                    // >>> keeps alpha unsigned; >> would turn it negative for opaque pixels.
                    a += k[i + r] * (p >>> 24);
                    red += k[i + r] * ((p >> 16) & 0xff);
                    green += k[i + r] * ((p >> 8) & 0xff);
                    blue += k[i + r] * (p & 0xff);
                }
                out[y * w + x] = Color.argb(Math.round(a), Math.round(red), Math.round(green), Math.round(blue));
            }
        }
        return out;
    }

    /**
     * Pencil sketch on BitmapToSketch's, its strokes deepened unless soft; colourful draws the
     * strokes in the picture's colours on white.
     */
    public static Bitmap getSketch(Bitmap bitmap, boolean colorful, boolean soft) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A new bitmap; the input is read again below for its colours.
        Bitmap sketch = BitmapToSketch.convertToSketch(bitmap);
        int[] px = new int[w * h];
        int[] src = new int[w * h];
        sketch.getPixels(px, 0, w, 0, 0, w, h);
        sketch.recycle();
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int v = px[i] & 0xff;
            if (!soft) {
                // Squaring darkens the mid greys and keeps 0 and 255: 128 becomes 64.
                v = v * v / 255;
            }
            if (colorful) {
                // screen blend: white paper stays white, a full stroke shows the colour
                int c = src[i];
                // Example: red 200 stays 200 with v 0 and turns 255 with v 255.
                px[i] = Color.rgb(255 - (255 - Color.red(c)) * (255 - v) / 255,
                        255 - (255 - Color.green(c)) * (255 - v) / 255,
                        255 - (255 - Color.blue(c)) * (255 - v) / 255);
            } else {
                px[i] = Color.rgb(v, v, v);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Ink wash: the grey picture, median-smoothed, in four ink tones with black outlines.
     */
    public static Bitmap getInkDraw(Bitmap bitmap) {
        // The grey copy is freed once smoothed; the input is kept for the Sobel outline.
        Bitmap gray = CommenUtils.toGrayscale(bitmap);
        Bitmap smooth = BitmapToCartoonTest.filtertransform(gray, 2);
        gray.recycle();
        Bitmap ink = posterize(smooth, 4);
        smooth.recycle();
        return BitmapLoadUtil.mixTwoBitmap(ink, SobelUtils.Sobel(bitmap, 0));
    }

    /**
     * Saturation (饱和度) times the factor, at most full; hue, value and alpha are kept.
     */
    public static Bitmap saturate(Bitmap bitmap, double saturation) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int i = 0; i < px.length; i++) {
            Color.colorToHSV(px[i], hsv);
            // Capped at 1, the top of the HSV saturation range; factors below 1 lower it.
            hsv[1] = (float) Math.min(1, hsv[1] * saturation);
            // Alpha is passed separately because colorToHSV does not carry it.
            px[i] = Color.HSVToColor(Color.alpha(px[i]), hsv);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // each colour channel cut to the given number of evenly spaced steps
    private static Bitmap posterize(Bitmap bitmap, int steps) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // For 4 steps size is 85, so each channel rounds to 0, 85, 170 or 255; steps must be at
        // least 2 or this divides by zero.
        int size = 255 / (steps - 1);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), (Color.red(c) + size / 2) / size * size,
                    (Color.green(c) + size / 2) / size * size, (Color.blue(c) + size / 2) / size * size);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
