/*
 * Checks the colour filters of ImageFilters, together with CommenUtils.toGrayscale and
 * BitmapToSketch, on a 40-by-30 bitmap whose left half is dark blue and right half light yellow.
 * Each filter thus meets two flat areas and one vertical edge. Flat samples sit well inside each
 * half and edge samples at x = 19 or 20, so every assertion separates how a filter treats flat
 * colour from how it treats the edge.
 */
package com.velvolix.aisketch.bitmaputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velvolix.aisketch.util.CommenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {

    // left half dark blue, right half light yellow: one vertical edge at x = 20
    private static Bitmap halves() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(230, 220, 120));
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 30; y++) {
                b.setPixel(x, y, Color.rgb(40, 60, 200));
            }
        }
        return b;
    }

    private static boolean grey(int c) {
        // A pixel counts as grey only when all three channels are exactly equal; there is no
        // tolerance.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void grayscaleAndReliefKeepSizeAndLoseColour() {
        // Each filter gets its own fresh halves(), so neither can alter the other's input.
        for (Bitmap out : new Bitmap[]{CommenUtils.toGrayscale(halves()), ImageFilters.getInstance().reliefImage(halves())}) {
            assertEquals(40, out.getWidth());
            assertEquals(30, out.getHeight());
            // Every third column across the full width on the middle row, so both halves and the
            // edge region are sampled.
            for (int x = 0; x < 40; x += 3) {
                assertTrue(grey(out.getPixel(x, 15)));
            }
        }
        // relief: flat areas mid grey, the step up to the light half bright
        Bitmap relief = ImageFilters.getInstance().reliefImage(halves());
        assertEquals(128, Color.red(relief.getPixel(5, 15)));
        // Column 20 is the first light column, right after the step up from the dark half.
        assertTrue(Color.red(relief.getPixel(20, 15)) > 200);
    }

    @Test
    public void saturationMovesColoursAwayFromGrey() {
        Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.rgb(160, 120, 120));
        b.setPixel(1, 0, Color.rgb(100, 100, 100));
        // With factor 2.5 the test expects red to stay 160 and green and blue to fall together to
        // about 60, within one for rounding; the equal-channel pixel has nothing to push away from
        // grey and stays exactly 100.
        Bitmap out = ImageFilters.saturate(b, 2.5);
        int c = out.getPixel(0, 0);
        assertEquals(160, Color.red(c));
        assertEquals(60, Color.green(c), 1);
        assertEquals(Color.green(c), Color.blue(c));
        assertEquals(Color.rgb(100, 100, 100), out.getPixel(1, 0));
    }

    @Test
    public void sketchIsWhitePaperWithStrokesAlongEdges() {
        Bitmap sketch = BitmapToSketch.convertToSketch(halves());
        // -1 is opaque white as a signed ARGB int, so both flat areas must be blank paper.
        assertEquals(-1, sketch.getPixel(2, 15));
        assertEquals(-1, sketch.getPixel(30, 15));
        // Column 19 is the last dark column, beside the edge; its red channel is the darkness the
        // getSketch calls below are measured against.
        int stroke = Color.red(sketch.getPixel(19, 15));
        assertTrue(stroke < 200);
        // getSketch deepens the stroke, and in colour draws it in the picture's blue
        assertTrue(Color.red(ImageFilters.getSketch(halves(), false, false).getPixel(19, 15)) < stroke);
        // Only the first flag differs between the two getSketch calls, and this one must draw the
        // stroke with blue well above red.
        int coloured = ImageFilters.getSketch(halves(), true, false).getPixel(19, 15);
        assertTrue(Color.blue(coloured) > Color.red(coloured) + 50);
    }

    @Test
    public void cartoonAndInkAreFlatStepsWithBlackOutlines() {
        Bitmap cartoon = ImageFilters.cartoonifyImage(halves());
        // Every expected channel is a multiple of 85, so the flat areas are checked against exact
        // steps rather than ranges.
        assertEquals(Color.rgb(0, 85, 170), cartoon.getPixel(5, 15));
        assertEquals(Color.rgb(255, 255, 85), cartoon.getPixel(34, 15));
        // x = 20, the first light column, must carry a pure black outline.
        assertEquals(Color.BLACK, cartoon.getPixel(20, 15));
        Bitmap ink = ImageFilters.getInkDraw(halves());
        // Ink reduces the dark half to a grey of 85 and the light half to white, again as exact
        // values.
        assertEquals(Color.rgb(85, 85, 85), ink.getPixel(5, 15));
        assertEquals(Color.WHITE, ink.getPixel(34, 15));
        assertEquals(Color.BLACK, ink.getPixel(20, 15));
    }
}
