/*
 * Runs each automatic drawing mode listed in Constant.ITEM_INFO once as a parameterised test. A
 * photo goes in through AutoDrawRun's camera path, the run waits until drawing is done, and the
 * picture kept by the outline view is checked. A mode passes when its picture has the view's size,
 * is not one flat colour, puts something on the surface, and differs from the scaled photo in at
 * least a tenth of its pixels.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velvolix.aisketch.FileProviderRoots;
import com.velvolix.aisketch.bitmaputils.BitmapLoadUtil;
import com.velvolix.aisketch.constants.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Each drawing mode of the home grid, from a photo taken with the camera to the finished drawing. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AutoDrawRun.Screen.class, qualifiers = "w120dp-h160dp")
public class AutoDrawModesTest {

    // every row but hand drawing and the GPU filters 2, 3, 5 and 18, which need OpenGL ES
    @ParameterizedRobolectricTestRunner.Parameters(name = "drawType {0} subType {1}")
    public static List<Object[]> modes() {
        // Columns 2 and 3 of each row become drawType and subType; rows with a negative drawType
        // are left out.
        List<Object[]> modes = new ArrayList<>();
        for (int[] row : Constant.ITEM_INFO) {
            boolean gpu = row[2] == 9 && (row[3] == 2 || row[3] == 3 || row[3] == 5 || row[3] == 18);
            if (row[2] >= 0 && !gpu) {
                modes.add(new Object[]{row[2], row[3]});
            }
        }
        return modes;
    }

    private final int drawType;
    private final int subType;

    public AutoDrawModesTest(int drawType, int subType) {
        this.drawType = drawType;
        this.subType = subType;
    }

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    @Test
    public void photoBecomesAFinishedDrawing() throws Exception {
        AutoDrawRun run = new AutoDrawRun(drawType, subType);
        Bitmap photo = AutoDrawRun.photo();
        run.takePhoto(photo);
        run.awaitDrawn();
        Bitmap picture = run.outline.getmTmpBmp();
        int w = run.outline.getWidth(), h = run.outline.getHeight();
        assertEquals(w, picture.getWidth());
        assertEquals(h, picture.getHeight());
        // Counts pixels equal to the corner pixel: a count of all w * h means a single-colour,
        // blank picture.
        assertTrue("blank", AutoDrawRun.count(picture, picture.getPixel(0, 0)) < w * h);
        assertTrue("nothing shown", AutoDrawRun.count(run.screen.shown, run.screen.shown.getPixel(0, 0)) < w * h);
        // The photo scaled to the view's size is the baseline a real drawing must differ from.
        Bitmap shownPhoto = BitmapLoadUtil.zoomBitmap(photo, w, h);
        int same = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                same += picture.getPixel(x, y) == shownPhoto.getPixel(x, y) ? 1 : 0;
            }
        }
        // Fewer than 90% of pixels may match the scaled photo; for a 120-by-160 picture that is
        // under 17280 of 19200.
        assertTrue("the photo itself", same < w * h * 9 / 10);
        // Takes the activity through pause, stop and destroy before the next parameter set runs.
        run.finish();
    }
}
