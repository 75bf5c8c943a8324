package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecutfeng.lowpoly.LowPoly;
import com.velvolix.aisketch.FileProviderRoots;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bitmaputils.BitmapToAscii;
import com.velvolix.aisketch.dialog.MoreFuncPopWindow;
import com.velvolix.aisketch.dialog.SettingDialog;
import com.velvolix.aisketch.dialog.SharePopWindow;
import com.velvolix.aisketch.dialog.SimpleSettingDialog;
import com.velvolix.aisketch.service.ScreenRecordService;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.util.UriPathConvertTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AutoDrawRun.Screen.class, qualifiers = "w120dp-h160dp")
public class AutoDrawTest {

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    // the app's own resets of the settings a test changes (the home screen makes them)
    @After
    public void resetSettings() {
        UiUtil.autoRecord = false;
        BitmapToAscii.initBase();
        LowPoly.initData();
    }

    /** Dark and light bands 4 px high: many edges, so a point drawing takes a while. */
    private static Bitmap stripes() {
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                photo.setPixel(x, y, (y / 4) % 2 == 0 ? Color.rgb(40, 40, 90) : Color.rgb(235, 235, 220));
            }
        }
        return photo;
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    private static Bitmap copy(Bitmap b) {
        return b.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void playPauseSpeedOriginalAndBars() throws Exception {
        AutoDrawRun run = new AutoDrawRun(0, 1);
        TextView speed = run.activity.findViewById(R.id.draw_quick_text);
        String[] texts = new String[3];
        for (int i = 0; i < 3; i++) {
            run.click(R.id.draw_quick);
            texts[i] = speed.getText().toString();
        }
        // x2, x4, x8, then the slowest, which shows no figure
        assertArrayEquals(new String[]{"x4", "x8", "    "}, texts);
        run.takePhoto(stripes());
        run.await(false);
        assertTrue(run.playing());
        Thread.sleep(100);
        run.click(R.id.draw_play);
        assertFalse(run.playing());
        Thread.sleep(100);
        Bitmap paused = copy(run.outline.getmTmpBmp());
        Thread.sleep(300);
        assertTrue("drawn on while paused", paused.sameAs(run.outline.getmTmpBmp()));
        run.click(R.id.draw_quick);
        assertEquals("x2", speed.getText().toString());
        run.click(R.id.draw_play);
        assertTrue(run.playing());
        run.awaitDrawn();
        assertFalse(paused.sameAs(run.outline.getmTmpBmp()));

        View original = run.activity.findViewById(R.id.original_img);
        touch(run.activity.findViewById(R.id.draw_exchange), MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(60, ((BitmapDrawable) ((ImageView) original).getDrawable()).getBitmap().getWidth());
        touch(run.activity.findViewById(R.id.draw_exchange), MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, original.getVisibility());

        int[] bars = {R.id.auto_top_root, R.id.auto_img_root, R.id.auto_bottom_root};
        run.outline.performClick();
        for (int bar : bars) {
            assertEquals(View.INVISIBLE, run.activity.findViewById(bar).getVisibility());
        }
        run.outline.performClick();
        for (int bar : bars) {
            assertEquals(View.VISIBLE, run.activity.findViewById(bar).getVisibility());
        }
        run.finish();
    }
}
