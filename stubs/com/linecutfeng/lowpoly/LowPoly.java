/*
 * A stand-in for the low-poly generator com.linecutfeng.lowpoly.LowPoly, a library no registry
 * here serves. Written from the app's calls (AutoDrawActivity, MainActivity, SimpleSettingDialog)
 * and doing the real work: points over the picture, triangles between them, each filled with the
 * picture's colour under it and outlined as fillMode says.
 */
package com.linecutfeng.lowpoly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.IOException;
import java.util.Random;

public class LowPoly {
    // side of a triangle in px (10..400 in the settings)
    public static int size = 50;
    // 0 lines, 1 filled triangles, 2 both
    public static int fillMode = 1;
    public static int lineColor = Color.BLACK;

    public static void initData() {
        size = 50;
        fillMode = 1;
        lineColor = Color.BLACK;
    }

    /**
     * A grid of points a size apart, the inner ones moved at random by up to a fifth of it (so
     * every cell stays convex), each cell cut into two triangles. Lines alone go on white.
     */
    public static Bitmap generate(Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cols = Math.max(1, Math.round((float) w / size));
        int rows = Math.max(1, Math.round((float) h / size));
        float[][] px = new float[cols + 1][rows + 1];
        float[][] py = new float[cols + 1][rows + 1];
        float cw = (float) w / cols, ch = (float) h / rows;
        Random random = new Random();
        for (int i = 0; i <= cols; i++) {
            for (int j = 0; j <= rows; j++) {
                px[i][j] = i * cw;
                py[i][j] = j * ch;
                if (i > 0 && i < cols) px[i][j] += (random.nextFloat() - 0.5f) * 0.4f * cw;
                if (j > 0 && j < rows) py[i][j] += (random.nextFloat() - 0.5f) * 0.4f * ch;
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(out);
        // no anti-aliasing: every patch one flat colour, every line exactly lineColor
        Paint fill = new Paint();
        fill.setAntiAlias(false);
        Paint line = new Paint();
        line.setAntiAlias(false);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(lineColor);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // the two triangles of cell (i, j), split along alternating diagonals
                int[][] tris = (i + j) % 2 == 0
                        ? new int[][]{{i, j, i + 1, j, i + 1, j + 1}, {i, j, i + 1, j + 1, i, j + 1}}
                        : new int[][]{{i, j, i + 1, j, i, j + 1}, {i + 1, j, i + 1, j + 1, i, j + 1}};
                for (int[] t : tris) {
                    Path path = new Path();
                    path.moveTo(px[t[0]][t[1]], py[t[0]][t[1]]);
                    path.lineTo(px[t[2]][t[3]], py[t[2]][t[3]]);
                    path.lineTo(px[t[4]][t[5]], py[t[4]][t[5]]);
                    path.close();
                    if (fillMode != 0) {
                        float cx = (px[t[0]][t[1]] + px[t[2]][t[3]] + px[t[4]][t[5]]) / 3;
                        float cy = (py[t[0]][t[1]] + py[t[2]][t[3]] + py[t[4]][t[5]]) / 3;
                        fill.setColor(bitmap.getPixel(Math.min((int) cx, w - 1), Math.min((int) cy, h - 1)));
                        canvas.drawPath(path, fill);
                    }
                    if (fillMode != 1) {
                        canvas.drawPath(path, line);
                    }
                }
            }
        }
        return out;
    }
}
