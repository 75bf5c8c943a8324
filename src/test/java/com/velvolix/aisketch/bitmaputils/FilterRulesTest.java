/*
 * Runs several bitmap filters on small synthetic bitmaps under Robolectric's native graphics and
 * checks rules each filter should keep: a window's commonest colour wins, strokes take the colour
 * beneath them, each side of an edge keeps its colour, and flat areas stay as they are. solid and
 * paintColumns build every input, and each test makes its own bitmaps, so the tests share no
 * state.
 */
package com.velvolix.aisketch.bitmaputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterRulesTest {

    /**
     * ARGB_8888 keeps a real alpha channel, which the unit-compose test reads back through
     * Color.alpha to tell painted pixels from empty ones.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Fills columns from the inclusive start to the exclusive end, over the full height.
     */
    private static void paintColumns(Bitmap b, int from, int to, int color) {
        for (int x = from; x < to; x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                b.setPixel(x, y, color);
            }
        }
    }

    @Test
    public void oilFilterTakesTheWindowsCommonestColour() {
        Bitmap src = solid(20, 20, Color.rgb(200, 40, 40));
        src.setPixel(10, 10, Color.rgb(10, 200, 10));
        // One green pixel among 399 red ones can never be the commonest colour of any window
        // around it, so the output keeps red at (10,10).
        Bitmap out = new OilPaintFilter(5, 20).oilFilter(src);
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
        // the lone green pixel is outvoted by the red around it
        assertEquals(Color.rgb(200, 40, 40), out.getPixel(10, 10));
    }

    @Test
    public void unitComposeStampsStrokesInTheColourUnderThem() {
        Bitmap src = solid(120, 120, Color.rgb(0, 0, 255));
        Bitmap out = UnitBitmapCompose.drawBitmapByUnity(src);
        assertEquals(120, out.getWidth());
        int painted = 0;
        // Samples every third pixel each way, 40 by 40 = 1600 samples; only fully opaque ones
        // count as painted, and each must be close to the pure blue underneath.
        for (int y = 0; y < 120; y += 3) {
            for (int x = 0; x < 120; x += 3) {
                int c = out.getPixel(x, y);
                if (Color.alpha(c) == 255) {
                    painted++;
                    assertTrue(Color.blue(c) > 200 && Color.red(c) < 40 && Color.green(c) < 40);
                }
            }
        }
        // More than 100 of the 1600 samples must be painted, so a result that is mostly empty
        // fails.
        assertTrue(painted > 100);
    }

    @Test
    public void staticOilPaintKeepsEachSideOfAnEdgeInItsOwnColour() {
        int dark = Color.rgb(20, 20, 120), light = Color.rgb(230, 220, 120);
        Bitmap src = solid(20, 20, light);
        // Columns 0 to 9 become dark and 10 to 19 stay light; the checked points (3,10) and
        // (16,10) lie several pixels from the edge on each side.
        paintColumns(src, 0, 10, dark);
        Bitmap out = OilPaintFilter.OilpaintFilterProcess(src, 2, 10);
        assertEquals(dark, out.getPixel(3, 10));
        assertEquals(light, out.getPixel(16, 10));
    }

    @Test
    public void licSmearsAlongTheFlowInThePicturesColours() {
        // a flat dark picture keeps its colour
        assertEquals(Color.rgb(20, 40, 60), new LICUtil().makeLICImage(solid(30, 20, Color.rgb(20, 40, 60))).getPixel(5, 5));
        // 3-column red and blue stripes: the flow runs straight down the centre column, which stays red
        Bitmap src = solid(60, 40, Color.RED);
        // Starts at 3 and steps by 6, so blue covers 3..5, 9..11 and so on, and red keeps 0..2,
        // 6..8 and so on; column 30 = 6 * 5 starts the red band 30..32.
        for (int x = 3; x < 60; x += 6) {
            paintColumns(src, x, x + 3, Color.BLUE);
        }
        Bitmap out = new LICUtil().makeLICImage(src);
        for (int y = 0; y < 40; y++) {
            assertEquals(Color.RED, out.getPixel(30, y));
        }
    }

    @Test
    public void leastSquareSmoothingGivesOpaqueInRangePixels() {
        // A flat 10-by-10 grey input must come back with exactly the same grey at its centre.
        assertEquals(Color.rgb(90, 90, 90), new BitmapToCartoonTest().getBitByLeastSquare(solid(10, 10, Color.rgb(90, 90, 90))).getPixel(5, 5));
        // a lone white dot on black: the smoothing dips below 0 two pixels away, which stays black
        Bitmap src = solid(10, 10, Color.BLACK);
        src.setPixel(5, 5, Color.WHITE);
        // Color.BLACK carries full alpha, so this also checks the result pixel stays opaque.
        assertEquals(Color.BLACK, LeastSquareFilter.getBitmap(src).getPixel(3, 5));
    }
}
