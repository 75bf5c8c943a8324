/*
 * A Robolectric test with native graphics. It runs LowPoly.generate on a 100x100 colour ramp once
 * for each fillMode and checks the set of distinct colours in the result. LowPoly's settings are
 * static fields: colours() sets them before each run, and initData restores them after the test so
 * later tests start from the defaults.
 */
package com.linecutfeng.lowpoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LowPolyTest {
    private static final int LINE = 0xFF00FF00;

    // a colour ramp with no green at all, so LINE never comes from the picture
    private static Set<Integer> colours(int fillMode, Set<Integer> picture) throws Exception {
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // Red is 2x and blue is 2y, each at most 198. picture collects every source colour
                // so filled patches can be traced back to it.
                src.setPixel(x, y, Color.rgb(2 * x, 0, 2 * y));
                picture.add(src.getPixel(x, y));
            }
        }
        // These statics carry over between generate calls, so each run sets all three.
        LowPoly.size = 50;
        LowPoly.fillMode = fillMode;
        LowPoly.lineColor = LINE;
        Bitmap out = LowPoly.generate(src);
        // The output must keep the source size.
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        Set<Integer> seen = new HashSet<>();
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                seen.add(out.getPixel(x, y));
            }
        }
        return seen;
    }

    @After
    public void reset() {
        LowPoly.initData();
    }

    @Test
    public void lowPolyIsFlatPatchesAndFollowsFillMode() throws Exception {
        Set<Integer> picture = new HashSet<>();
        // filled: 2 x 2 cells give 8 triangles, each one colour taken from the picture
        Set<Integer> filled = colours(1, picture);
        // More than one colour shows the triangles take different colours from the ramp. At most 8
        // means each triangle is a single flat colour.
        assertTrue(filled.size() > 1 && filled.size() <= 8);
        assertTrue(picture.containsAll(filled));
        // lines alone: the outlines on white
        Set<Integer> lines = colours(0, picture);
        // Exactly two colours means no picture colour leaks into lines-only mode.
        assertTrue(lines.contains(LINE) && lines.contains(Color.WHITE) && lines.size() == 2);
        // both: the patches and the outlines
        Set<Integer> both = colours(2, picture);
        // With the patches filled, no white background shows, and the patches plus the line give
        // more than three colours.
        assertTrue(both.contains(LINE) && both.size() > 3 && !both.contains(Color.WHITE));
    }
}
