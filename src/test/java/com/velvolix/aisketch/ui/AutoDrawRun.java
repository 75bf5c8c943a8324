/*
 * Starts AutoDrawActivity with a draw type and subtype and steps it as a user would. It sets up a
 * device with GLES 2, an external storage dir and a granted camera permission, feeds photos
 * through the camera capture intent, and runs the main looper until the picture is ready. The
 * Screen shadow, installed by each test's @Config, gives every SurfaceView a Holder that draws
 * into a bitmap, so tests can read what the surface shows. Calls go in order: construct, then
 * takePhoto or answerCamera, then await or awaitDrawn, then finish.
 */
package com.velvolix.aisketch.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.dialog.MyProgressDialog;
import com.velvolix.aisketch.view.DrawOutlineView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.OutputStream;
import java.time.Duration;

/**
 * AutoDrawActivity started with the intent MainActivity builds, on a device with GLES 2, external
 * storage, a camera and a screen for SurfaceViews (Robolectric's holder gives no canvas).
 */
public class AutoDrawRun {

    /** The holder draws into a bitmap of the surface's size, as the screen shows it. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        /**
         * One holder per shadowed SurfaceView, kept for its whole life, so the bitmap tests read
         * is the one frames were drawn into.
         */
        final Holder holder = new Holder();

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Null until the first emitSurfaceChanged, so that call must come before any frame is
         * drawn.
         */
        Bitmap shown;

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            // The bitmap is made before super runs, so any callback reached from there that draws
            // finds one of the new size, blank.
            shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.emitSurfaceChanged(format, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            // Every frame draws straight into shown, so what was drawn is visible in the bitmap
            // without any posting step.
            return new Canvas(shown);
        }
    }

    final ActivityController<AutoDrawActivity> controller;
    final AutoDrawActivity activity;
    final DrawOutlineView outline;
    final Holder screen;

    AutoDrawRun(int drawType, int subType) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is version 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowEnvironment.addExternalDir("sdcard");
        // The camera permission is granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, AutoDrawActivity.class)
                .putExtra("draw_type", drawType).putExtra("draw_sub_type", subType);
        // setup runs create, start, postCreate, resume and visible, so the views exist and are
        // laid out when they are read below.
        controller = Robolectric.buildActivity(AutoDrawActivity.class, intent).setup();
        activity = controller.get();
        outline = activity.findViewById(R.id.outline);
        // Shadow.extract returns the Screen shadow only when the calling test's @Config installs
        // it; otherwise this cast fails.
        screen = ((Screen) Shadow.extract(outline)).holder;
        // Sizes the surface bitmap to the laid-out outline view.
        screen.emitSurfaceChanged(0, outline.getWidth(), outline.getHeight());
    }

    /** A light photo with a red box and a blue disc. */
    static Bitmap photo() {
        // 60 by 80 has the same 3:4 shape as the tests' 120-by-160 screen.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(240, 230, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 60, 160));
        canvas.drawCircle(30, 45, 20, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(5, 5, 25, 20, paint);
        return photo;
    }

    static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // An exact colour match, alpha included.
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void takePhoto(Bitmap photo) throws Exception {
        click(R.id.draw_camera);
        answerCamera(photo);
    }

    /** The camera app writes the photo where the capture intent says and answers OK. */
    void answerCamera(Bitmap photo) throws Exception {
        // Takes the capture request the camera button started; if none was started the call
        // returns null and .intent throws NullPointerException.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the output URI the activity chose; PNG is lossless, so the value
        // 100 has no effect on it.
        try (OutputStream stream = activity.getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // RESULT_OK comes with no data intent, since the photo is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    boolean playing() {
        ImageView play = activity.findViewById(R.id.draw_play);
        // Playing is read from the play button's icon: showing the pause image means a drawing is
        // running.
        return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.img_pause;
    }

    static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a MyProgressDialog that is still showing counts as waiting.
            if (dialog instanceof MyProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper while the picture is made (the wait dialog shows) and, if drawn, drawn. */
    void await(boolean drawn) throws InterruptedException {
        // A 30-second cap stops a stuck mode from hanging the run; the loop then just ends,
        // leaving the checks after it to fail.
        long end = System.currentTimeMillis() + 30000;
        do {
            // Advances the looper clock 100 ms per pass so delayed messages fire, and the short
            // real sleep gives background drawing threads time to move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        } while ((waiting() || drawn && playing()) && System.currentTimeMillis() < end);
    }

    void awaitDrawn() throws InterruptedException {
        await(true);
    }

    void finish() {
        // Pause, stop and destroy follow the order the lifecycle needs.
        controller.pause().stop().destroy();
    }
}
