/*
 * Checks the drawing utilities on a synthetic 40×30 bitmap whose left 20 columns are dark blue and
 * right 20 are light yellow, giving one vertical edge at x = 20. Sobel and toBlack must leave flat
 * areas white and put black pixels at the edge. Bezier points must join start to dest in small,
 * non-zero steps. The two-finger helpers are fed a hand-built MotionEvent. Native graphics mode
 * makes pixel reads and writes use real bitmap storage.
 */
package com.velvolix.aisketch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.velvolix.aisketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeRulesTest {
    private static final int DARK = Color.rgb(40, 60, 200);

    // left half dark blue, right half light yellow: one vertical edge at x = 20
    private static Bitmap halves() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled with the light colour first, and the loop then overwrites
        // columns 0 to 19, so columns 20 to 39 stay light.
        b.eraseColor(Color.rgb(230, 220, 120));
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 30; y++) {
                b.setPixel(x, y, DARK);
            }
        }
        return b;
    }

    @Test
    public void sobelMarksTheEdgeOnExactWhite() {
        Bitmap out = SobelUtils.Sobel(halves(), 0);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        // -1 is 0xFFFFFFFF, opaque white, the value flat regions must get.
        assertEquals(-1, out.getPixel(5, 15));
        assertEquals(-1, out.getPixel(35, 15));
        assertEquals(Color.BLACK, out.getPixel(20, 15));
        // drawType 3 draws the edge in grey
        int grey = SobelUtils.Sobel(halves(), 3).getPixel(20, 15);
        // Only red equal to blue is checked beyond the value being neither white nor black.
        assertTrue(grey != -1 && grey != Color.BLACK && Color.red(grey) == Color.blue(grey));
    }

    @Test
    public void toBlackDrawsStrokesOnWhiteOrOnTheTexture() {
        // Texture argument 0 gives a plain white background, and mode 1 makes strokes pure black.
        Bitmap plain = BlackSubUtil.toBlack(0, halves(), 1);
        assertEquals(-1, plain.getPixel(3, 15));
        assertEquals(-1, plain.getPixel(36, 15));
        // the stroke lies on the dark side of the edge
        assertEquals(Color.BLACK, plain.getPixel(19, 15));
        // The light side just across the edge stays white.
        assertEquals(-1, plain.getPixel(21, 15));
        // mode 0 keeps the stroke's grey
        int grey = BlackSubUtil.toBlack(0, halves(), 0).getPixel(19, 15);
        // In mode 0 the stroke keeps the grey level of the grayscale source at the same pixel,
        // compared here on the red channel.
        assertEquals(Color.red(CommenUtils.toGrayscale(halves()).getPixel(19, 15)), Color.red(grey));
        // With a drawable as the texture, the background is no longer plain white but the stroke
        // is still drawn black.
        Bitmap paper = BlackSubUtil.toBlack(R.drawable.filter_000019, halves(), 1);
        assertNotEquals(-1, paper.getPixel(3, 15));
        assertEquals(Color.BLACK, paper.getPixel(19, 15));
    }

    @Test
    public void bezierPointsRunFromStartToDestCloseTogether() {
        BezierUtil bezier = BezierUtil.getInstance();
        // Consecutive points may be at most 3 pixels apart.
        bezier.setPointDistance(3);
        PointF start = new PointF(0, 0), dest = new PointF(100, 0);
        // The last argument is the brush size, 10, which is wider than the spacing.
        ArrayList<PointF> points = bezier.getControlPoints(start, new PointF(50, 40), dest, 10);
        assertEquals(start, points.get(0));
        assertEquals(dest, points.get(points.size() - 1));
        for (int i = 1; i < points.size(); i++) {
            float d = MathUtil.distance(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
            // Each step must move forward (d > 0) and stay within the spacing of 3.
            assertTrue(d > 0 && d <= 3);
        }
        // a brush thinner than the spacing gets its points closer
        points = bezier.getControlPoints(start, new PointF(50, 0), dest, 1);
        // With brush size 1 on a straight line along x, the step shrinks to 1, so the second point
        // sits at x = 1.
        assertEquals(1, points.get(1).x, 0.01);
    }

    @Test
    public void twoFingerSpacingAngleAndMidpoint() {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id; both default to 0 otherwise.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 50;
        coords[1].x = 40;
        coords[1].y = 10;
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // dx = 40 - 10 = 30 and dy = 10 - 50 = -40, so the spacing is sqrt(900 + 1600) = 50.
        assertEquals(50, MathUtil.spacing(event), 0.01);
        // from finger 1 to finger 0: left and down on screen
        assertEquals(Math.toDegrees(Math.atan2(40, -30)), MathUtil.rotation(event), 0.01);
        PointF mid = new PointF();
        MathUtil.midPoint(mid, event);
        // The midpoint is ((10 + 40) / 2, (50 + 10) / 2) = (25, 30).
        assertEquals(new PointF(25, 30), mid);
    }
}
