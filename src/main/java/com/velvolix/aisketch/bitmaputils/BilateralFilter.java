/*
 * Smooths a bitmap while keeping edges: every output channel value is a weighted mean of a square
 * neighbourhood, where each weight is a spatial Gaussian of the offset times a range Gaussian of
 * that channel's difference from the centre pixel. Each filter call derives the radius from the
 * current sigmas, rebuilds both lookup tables, then scans all pixels; alpha is copied unchanged.
 * mutiFilter chains filter, feeding each result into the next pass. Width, height, radius and both
 * tables are instance fields rewritten on every filter call.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;

import com.velvolix.aisketch.util.UiUtil;

public class BilateralFilter {
    private int radius;
    private double ds, rs;
    private double[][] cWeightTable;
    private double[] sWeightTable;
    private int width, height;
    private int filterCount = 5;
    /**
     * Equals -0.5, so exp(hx * hx * factor) is the Gaussian exp(-d² / (2σ²)) once hx = d / σ.
     */
    private final static double factor = -1 / (2.0);

    // ds分布函数的参数
    // rs值域函数的参数

    public BilateralFilter(double ds, double rs, int filterCount) {
        this.ds = ds;
        this.rs = rs;
        this.filterCount = filterCount;
    }

    /**
     * Reads radius, so filter must set it first. Example with ds = 2 at offset (1,1): hx = √2 / 2,
     * hx² = 0.5, weight exp(-0.25) ≈ 0.78; the centre entry is exp(0) = 1.
     */
    private void buildDistanceWeightTable() {


        cWeightTable = new double[2 * radius + 1][2 * radius + 1];
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                double hx = Math.sqrt(i * i + j * j) / ds;
                cWeightTable[i + radius][j + radius] = Math.exp(hx * hx * factor);
            }
        }
    }

    // 值域weight
    private void buildSimilarityWeightTable() {

        // Indexed by the absolute channel difference 0..255; sqrt(i * i) is just i. With rs = 10,
        // a difference of 10 gives exp(-0.5) ≈ 0.61, and a difference of 0 gives 1.
        sWeightTable = new double[256];
        for (int i = 0; i < 256; i++) {
            double hx = Math.sqrt(i * i) / rs;
            sWeightTable[i] = Math.exp(hx * hx * factor);

        }
    }

    /**
     * Takes effect on the next filter call, because the tables are rebuilt there.
     */
    public void setDistanceSigma(double sigma) {
        ds = sigma;
    }

    public void setRangeSigma(double sigma) {
        rs = sigma;
    }

    public void setFilterCount(int filterCount) {
        this.filterCount = filterCount;
    }

    public Bitmap mutiFilter(Bitmap img) {
        // A filterCount of zero or less returns img itself, unfiltered.
        for (int i = 0; i < filterCount; ++i) {
            img = filter(img);
        }
        return img;
    }

    public Bitmap filter(Bitmap img) {

        width = img.getWidth();
        height = img.getHeight();
        // Truncates the larger sigma, so the range sigma also widens the window: ds = 3.7 and rs =
        // 2 give radius 3, a 7x7 window.
        radius = (int) Math.max(ds, rs);
        buildDistanceWeightTable();
        buildSimilarityWeightTable();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        int[] newPixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        int p, a, r, g, b;
        double rValue, gValue, bValue, sumrValue, sumgValue, sumbValue;
        double ri, gi, bi, rbValue, gbValue, bbValue;
        int xTmp, yTmp;
        int pTmp, rTmp, gTmp, bTmp;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                rValue = gValue = bValue = sumrValue = sumgValue = sumbValue = 0;
                p = pixels[y * width + x];
                a = (p >> 24) & 0xFF;
                r = (p >> 16) & 0xFF;
                g = (p >> 8) & 0xFF;
                b = p & 0xFF;
                for (int i = -radius; i <= radius; ++i) {
                    for (int j = -radius; j <= radius; ++j) {
                        yTmp = y + i;
                        xTmp = x + j;
                        // 越界的邻域点取第0行/第0列
                        if (yTmp < 0 || yTmp >= height) {
                            yTmp = 0;
                        }
                        if (xTmp < 0 || xTmp >= width) {
                            xTmp = 0;
                        }
                        pTmp = pixels[yTmp * width + xTmp];
                        rTmp = (pTmp >> 16) & 0xFF;
                        gTmp = (pTmp >> 8) & 0xFF;
                        bTmp = pTmp & 0xFF;
                        // Each channel gets its own weight from its own difference, so R, G and B
                        // are normalised separately below.
                        ri = cWeightTable[i + radius][j + radius]
                                * sWeightTable[Math.abs(rTmp - r)];
                        gi = cWeightTable[i + radius][j + radius]
                                * sWeightTable[Math.abs(gTmp - g)];
                        bi = cWeightTable[i + radius][j + radius]
                                * sWeightTable[Math.abs(bTmp - b)];
                        sumrValue += ri;
                        sumgValue += gi;
                        sumbValue += bi;
                        rValue += rTmp * ri;
                        gValue += gTmp * gi;
                        bValue += bTmp * bi;
                    }
                }
                // The centre offset always contributes spatial weight 1 times range weight 1
                // (difference 0), so with positive sigmas each sum is at least 1.
                rbValue = rValue / sumrValue;
                gbValue = gValue / sumgValue;
                bbValue = bValue / sumbValue;
                // Floors before the int cast, then clamp keeps the packed channel within 0..255.
                rbValue = Math.floor(rbValue);
                gbValue = Math.floor(gbValue);
                bbValue = Math.floor(bbValue);
                newPixels[y * width + x] = ((clamp(a)) << 24) | (clamp((int) (rbValue)) << 16) | (clamp((int) (gbValue)) << 8) | clamp((int) (bbValue));

            }
        }
        // The source pixels are already copied into pixels, so the input is handed to
        // UiUtil.clearBmp before the result is filled.
        UiUtil.clearBmp(img);
        newBitmap.setPixels(newPixels, 0, width, 0, 0, width, height);
        UiUtil.saveBitmap(newBitmap, "bilater.png");
        return newBitmap;
    }

    /**
     * Limits a channel value to 0..255, for example 300 to 255 and -4 to 0; getBitByLeastSquare
     * uses it too.
     */
    public static int clamp(int value) {
        if (value < 0)
            value = 0;
        else if (value > 255)
            value = 255;
        return value;
    }

}
