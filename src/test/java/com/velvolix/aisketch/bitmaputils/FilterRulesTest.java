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

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void oilFilterTakesTheWindowsCommonestColour() {
        Bitmap src = solid(20, 20, Color.rgb(200, 40, 40));
        src.setPixel(10, 10, Color.rgb(10, 200, 10));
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
        for (int y = 0; y < 120; y += 3) {
            for (int x = 0; x < 120; x += 3) {
                int c = out.getPixel(x, y);
                if (Color.alpha(c) == 255) {
                    painted++;
                    assertTrue(Color.blue(c) > 200 && Color.red(c) < 40 && Color.green(c) < 40);
                }
            }
        }
        assertTrue(painted > 100);
    }
}
