/*
 * Exercises AutoDrawActivity end to end through AutoDrawRun: playback controls, the settings
 * dialogs and their redraws, low-poly settings, saving, sharing and editing, layered photos,
 * screen recording and gallery picks. The last tests drive the drawing styles directly on a
 * bitmap-backed surface to check that their threads end. Activity tests use the 120-by-160 screen
 * from @Config and small synthetic photos. The style tests count end reports through a semaphore
 * that every style's DrawModeInterface callback releases. Shared statics touched by the screens
 * are reset after each test, and FileProvider roots are forgotten before and after.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.linecutfeng.lowpoly.LowPoly;
import com.velvolix.aisketch.FileProviderRoots;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.DraftGatherFragAdapter;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.bitmaputils.BitmapToAscii;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.dialog.MoreFuncPopWindow;
import com.velvolix.aisketch.dialog.SharePopWindow;
import com.velvolix.aisketch.dialog.SimpleSettingDialog;
import com.velvolix.aisketch.drawstyle.BaseDrawStyle;
import com.velvolix.aisketch.drawstyle.DrawCircleStyle;
import com.velvolix.aisketch.drawstyle.DrawHVLineStyle;
import com.velvolix.aisketch.drawstyle.DrawHorizalLineStyle;
import com.velvolix.aisketch.drawstyle.DrawOilPointStyle;
import com.velvolix.aisketch.drawstyle.DrawPointSpaceStyle;
import com.velvolix.aisketch.drawstyle.DrawPointStyle;
import com.velvolix.aisketch.drawstyle.DrawSquareStyle;
import com.velvolix.aisketch.drawstyle.DrawVerticalLineStyle;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AutoDrawRun.Screen.class, qualifiers = "w120dp-h160dp")
public class AutoDrawTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    // a failed test leaves its screen; the home screen's resets of the settings tests change
    @After
    public void reset() {
        // Each reset clears static state, so without it the order of tests would change what each
        // screen starts with.
        AutoDrawActivity.isStart = false;
        UiUtil.autoRecord = false;
        BitmapToAscii.initBase();
        LowPoly.initData();
    }

    /** Dark and light bands 4 px high: many edges, so a point drawing takes a while. */
    private static Bitmap stripes() {
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                // The band index y / 4 alternates: rows 0 to 3 dark, 4 to 7 light and so on, 20
                // bands over 80 rows.
                photo.setPixel(x, y, (y / 4) % 2 == 0 ? Color.rgb(40, 40, 90) : Color.rgb(235, 235, 220));
            }
        }
        return photo;
    }

    private static void assertShown(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    @Test
    public void playPauseSpeedOriginalAndBars() throws Exception {
        AutoDrawRun run = new AutoDrawRun(0, 1);
        TextView speed = run.activity.findViewById(R.id.draw_quick_text);
        // from x2: x4, x8, then the slowest, which shows no figure
        for (String text : new String[]{"x4", "x8", "    "}) {
            run.click(R.id.draw_quick);
            assertEquals(text, speed.getText().toString());
        }
        run.takePhoto(stripes());
        // Waits only for the picture to be made, not for drawing to finish, so the play button
        // below pauses a drawing still running.
        run.await(false);
        // Lets the drawing thread put down some strokes before the pause.
        Thread.sleep(100);
        run.click(R.id.draw_play);
        assertFalse(run.playing());
        Thread.sleep(200);
        // A copy is kept because getmTmpBmp is the bitmap the drawing goes on changing.
        Bitmap paused = run.outline.getmTmpBmp().copy(Bitmap.Config.ARGB_8888, false);
        // 300 ms more with the picture unchanged shows the pause holds.
        Thread.sleep(300);
        assertTrue("drawn on while paused", paused.sameAs(run.outline.getmTmpBmp()));
        run.click(R.id.draw_quick);
        assertEquals("x2", speed.getText().toString());
        run.click(R.id.draw_play);
        run.awaitDrawn();
        // Resuming and finishing must have changed the picture since the pause.
        assertFalse(paused.sameAs(run.outline.getmTmpBmp()));

        ImageView original = run.activity.findViewById(R.id.original_img);
        View exchange = run.activity.findViewById(R.id.draw_exchange);
        // Holding the exchange view shows the original photo, and releasing it hides it again; the
        // touch coordinates do not matter.
        exchange.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertShown(View.VISIBLE, original);
        // sameAs also compares size, so the photo must be shown unscaled at 60 by 80.
        assertTrue(stripes().sameAs(((BitmapDrawable) original.getDrawable()).getBitmap()));
        exchange.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertShown(View.INVISIBLE, original);

        View[] bars = {run.activity.findViewById(R.id.auto_top_root), run.activity.findViewById(R.id.auto_img_root),
                run.activity.findViewById(R.id.auto_bottom_root)};
        // Each tap on the drawing toggles all three bars together.
        run.outline.performClick();
        assertShown(View.INVISIBLE, bars);
        run.outline.performClick();
        assertShown(View.VISIBLE, bars);
        run.finish();
    }

    private static Dialog settings(AutoDrawRun run) {
        // Returns the latest dialog, so this relies on the settings button having opened one.
        run.click(R.id.draw_setting);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every setting row is its own layout holding a view with id seekbar, so the row's layout id
     * picks which bar is moved.
     */
    private static void seek(Dialog dialog, int layout, int progress) {
        ((SeekBar) dialog.findViewById(layout).findViewById(R.id.seekbar)).setProgress(progress);
    }

    /**
     * The position is passed as the id too.
     */
    private static void pick(Dialog dialog, int grid, int position) {
        ((GridView) dialog.findViewById(grid)).performItemClick(null, position, position);
    }

    @Test
    public void settingsConfirmDrawsAgainWithThem() throws Exception {
        // lines across and down, 1 px and 9 px apart, in colour
        AutoDrawRun run = new AutoDrawRun(6, 1);
        run.takePhoto(AutoDrawRun.photo());
        run.awaitDrawn();
        // Drops the camera's capture request from the queue, so the next request read is the
        // screen capture.
        shadowOf(run.activity).getNextStartedActivityForResult();
        Dialog dialog = settings(run);
        // Progress 19 is what the test ties to the 20 px line spacing checked below.
        seek(dialog, R.id.paint_margin_layout, 19);
        dialog.findViewById(R.id.color_select).performClick();
        // The preference is written at once; the settings dialog is still used after this even
        // though another dialog is now the latest.
        dialog.findViewById(R.id.record_select).performClick();
        assertTrue(Myapp.mSettings.getBoolean("auto_record_key", false));
        assertNotSame("the first auto record is explained", dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(R.id.confirm_button).performClick();
        run.awaitDrawn();
        // the colour switch made the picture again: grey, lines 20 px apart (y 10 a gap, 140 a
        // line); auto record asked for the screen capture
        Bitmap picture = run.outline.getmTmpBmp();
        // Every pixel of the 120-by-160 picture must have equal channels, covering lines and
        // background alike.
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                int c = picture.getPixel(x, y);
                assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
            }
        }
        assertEquals(Color.WHITE, picture.getPixel(10, 10));
        assertTrue(picture.getPixel(10, 140) != Color.WHITE);
        // 1000 is the request code of the screen-capture request, which the recording test also
        // checks.
        assertEquals(1000, shadowOf(run.activity).getNextStartedActivityForResult().requestCode);

        // nothing to make again: drawn again in black on blue, then at half alpha
        dialog = settings(run);
        int blue = 0xff4968a1;
        // Grid positions index the dialog's colour grids: background 5 must give the blue above,
        // paint 11 the dark line colour checked below.
        pick(dialog, R.id.bg_gridcolor, 5);
        pick(dialog, R.id.paint_gridcolor, 11);
        dialog.findViewById(R.id.confirm_button).performClick();
        run.awaitDrawn();
        assertEquals(blue, picture.getPixel(10, 10));
        int black = picture.getPixel(10, 140);
        // The line colour is only checked as darker than the blue, so its exact value is not fixed
        // here.
        assertTrue(Color.red(black) < Color.red(blue) && Color.blue(black) < Color.blue(blue));
        dialog = settings(run);
        // Alpha 128 of 255 is about half, so a line pixel must fall between the earlier dark line
        // and the blue background, with a margin of 10 on each side.
        seek(dialog, R.id.paint_alpha_layout, 128);
        dialog.findViewById(R.id.confirm_button).performClick();
        run.awaitDrawn();
        int half = picture.getPixel(10, 140);
        assertTrue(Color.blue(half) > Color.blue(black) + 10 && Color.blue(half) < Color.blue(blue) - 10);
        // The first run is finished before a new activity is built for the ASCII mode.
        run.finish();

        // ASCII: the character choice makes the picture again
        run = new AutoDrawRun(1, 1);
        run.takePhoto(AutoDrawRun.photo());
        run.awaitDrawn();
        // A copy, so the comparison below sees the picture as it was before the settings changed.
        Bitmap before = run.outline.getmTmpBmp().copy(Bitmap.Config.ARGB_8888, false);
        dialog = settings(run);
        // The ASCII mode must show the character choice row.
        assertShown(View.VISIBLE, dialog.findViewById(R.id.char_select_group));
        dialog.findViewById(R.id.char_btn1).performClick();
        dialog.findViewById(R.id.confirm_button).performClick();
        run.awaitDrawn();
        // Choosing another character set must give a different picture.
        assertFalse(before.sameAs(run.outline.getmTmpBmp()));
        run.finish();
    }

    @Test
    public void lowPolyOffersItsSettingsOnceAndDrawsAgainWithThem() throws Exception {
        AutoDrawRun run = new AutoDrawRun(14, 1);
        run.takePhoto(AutoDrawRun.photo());
        run.awaitDrawn();
        // The more-functions popup opens by itself after the first low-poly drawing, and a flag is
        // stored so it is not offered again.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop instanceof MoreFuncPopWindow && pop.isShowing());
        assertTrue(Myapp.mSettings.getBoolean("have_show_more_pop", false));
        pop.getContentView().findViewById(R.id.more_lowpoly_setting).performClick();
        assertFalse(pop.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SimpleSettingDialog);
        // show_line, colour 2 and size 2 are set together; the colour picked is expected to read
        // back as 0xff65a0c0.
        dialog.findViewById(R.id.show_line).performClick();
        pick(dialog, R.id.paint_gridcolor, 2);
        seek(dialog, R.id.paint_size_layout, 2);
        dialog.findViewById(R.id.confirm_button).performClick();
        run.awaitDrawn();
        // lines alone on white, in the colour picked, around 20 px triangles
        Bitmap picture = run.outline.getmTmpBmp();
        int lines = AutoDrawRun.count(picture, 0xff65a0c0);
        // At least 6 * 160 = 960 line pixels, and white plus lines must cover more than 90% of
        // 19200, that is 17280 pixels, so few other colours remain.
        assertTrue(lines > 6 * 160 && AutoDrawRun.count(picture, Color.WHITE) + lines > 120 * 160 * 9 / 10);
        // The same popup is still the latest, so the redraw did not offer it again.
        assertSame(pop, shadowOf(app).getLatestPopupWindow());
        run.finish();
    }

    /** The name the works screen lists first on its page (0 images, 1 videos). */
    private static String firstListed(int page) {
        // Builds a fresh works screen on each call, so it lists the files present at that moment.
        DraftGatherActivity gather = Robolectric.buildActivity(DraftGatherActivity.class).setup().get();
        ViewPager pager = gather.findViewById(R.id.gather_pager);
        pager.setCurrentItem(page);
        // Idling the looper lets the pager create the page's fragment and the grid bind its first
        // item.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = ((DraftGatherFragAdapter) pager.getAdapter()).getCurrFragment(page).getView().findViewById(R.id.draft_grid);
        return ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_item_text)).getText().toString();
    }

    @Test
    public void drawingIsSavedSharedEditedAndRefreshed() throws Exception {
        AutoDrawRun run = new AutoDrawRun(10, 1);
        run.takePhoto(AutoDrawRun.photo());
        run.awaitDrawn();
        // the drawing's zone, one row short of the view
        Bitmap zone = Bitmap.createBitmap(run.outline.getmTmpBmp(), 0, 0, 120, 159);

        run.click(R.id.draw_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // listFiles gives no fixed order, so drafts[0] is the saved drawing only while the folder
        // holds this one file.
        File[] drafts = new File(UiUtil.getSdPath(app) + "/aisketch/draft/").listFiles();
        assertTrue(zone.sameAs(BitmapFactory.decodeFile(drafts[0].getPath())));
        assertEquals(drafts[0].getName(), firstListed(0));

        run.click(R.id.draw_share);
        // Share starts a chooser; the send intent itself is its EXTRA_INTENT.
        Intent send = shadowOf(run.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvolix.aisketch.fileprovider", uri.getAuthority());
        // Reading through the content resolver shows the provider serves the saved image.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertTrue(zone.sameAs(BitmapFactory.decodeStream(in)));
        }

        run.click(R.id.draw_edit);
        Intent edit = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(HandDrawActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands the image on as a file path extra, not as a URI.
        assertTrue(zone.sameAs(BitmapFactory.decodeFile(edit.getStringExtra("img_path"))));

        // an oil painting has nothing to play again: confirming the settings offers to draw anew
        settings(run).findViewById(R.id.confirm_button).performClick();
        // Confirming opens a list dialog of three rows; row 2 is the choice to draw anew.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals(3, rows.getAdapter().getCount());
        // Clearing the surface first shows the redraw reaches the screen and not only the kept
        // bitmap.
        run.screen.shown.eraseColor(Color.TRANSPARENT);
        rows.performItemClick(null, 2, 2);
        // The wait dialog must be up straight after the choice, before the looper has run.
        assertTrue(AutoDrawRun.waiting());
        run.awaitDrawn();
        // The redrawn screen must match the earlier zone pixel for pixel.
        assertTrue(zone.sameAs(Bitmap.createBitmap(run.screen.shown, 0, 0, 120, 159)));
        run.finish();
    }

    @Test
    public void surfaceWiderThanTheKeptPictureStillSaves() {
        AutoDrawRun run = new AutoDrawRun(10, 1);
        // A 240-by-160 surface is twice the picture's width, and no photo was taken; saving must
        // still succeed.
        run.screen.emitSurfaceChanged(0, 240, 160);
        run.click(R.id.draw_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        run.finish();
    }

    private static Bitmap solid(int colour) {
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        return photo;
    }

    @Test
    public void addedPhotoIsLayeredAndListedInTheStrip() throws Exception {
        AutoDrawRun run = new AutoDrawRun(7, 1);
        // Solid red, blue and green photos make each layer's pixels easy to count by exact colour.
        run.takePhoto(solid(Color.RED));
        run.awaitDrawn();
        // the hint's 确定 after the first drawing, then the camera in the picture dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Row 0 of the picture dialog starts the camera, answered here with blue.
        run.answerCamera(solid(Color.BLUE));
        run.awaitDrawn();
        // and the add button for the next one
        run.click(R.id.select_pic);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        run.answerCamera(solid(Color.GREEN));
        run.awaitDrawn();
        Bitmap canvas = run.outline.getmTmpBmp();
        assertTrue(AutoDrawRun.count(canvas, Color.RED) > 0 && AutoDrawRun.count(canvas, Color.BLUE) > 0
                && AutoDrawRun.count(canvas, Color.GREEN) > 0);
        GridView strip = run.activity.findViewById(R.id.img_grid);
        // One strip entry per photo added.
        assertEquals(3, strip.getAdapter().getCount());

        // closing the green one drops it from the strip and from what play draws
        strip.getAdapter().getView(2, null, strip).findViewById(R.id.img_close).performClick();
        assertEquals(2, strip.getAdapter().getCount());
        // canvas is the bitmap read earlier; the counts below expect play to redraw the remaining
        // layers into that same bitmap.
        run.click(R.id.draw_play);
        run.awaitDrawn();
        assertTrue(AutoDrawRun.count(canvas, Color.RED) > 0 && AutoDrawRun.count(canvas, Color.BLUE) > 0
                && AutoDrawRun.count(canvas, Color.GREEN) == 0);

        // a photo from the camera button starts the work over
        run.takePhoto(solid(Color.BLUE));
        run.awaitDrawn();
        // Only the new blue photo remains, the red layer is gone, and the strip holds a single
        // entry.
        assertTrue(AutoDrawRun.count(canvas, Color.RED) == 0 && AutoDrawRun.count(canvas, Color.BLUE) > 0);
        assertEquals(1, strip.getAdapter().getCount());
        run.finish();
    }

    @Test
    public void screenRecordingStartsTheServiceAndItsVideoIsListed() throws Exception {
        AutoDrawRun run = new AutoDrawRun(0, 1);
        run.takePhoto(AutoDrawRun.photo());
        run.awaitDrawn();
        // the microphone is asked for first; its grant goes on to the screen-capture request
        run.click(R.id.draw_video);
        // Confirms the dialog shown before recording starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The request code is read back, not fixed, and the grant is then delivered as the system
        // would deliver it.
        int asked = shadowOf(run.activity).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 0 is PackageManager.PERMISSION_GRANTED.
        run.activity.onRequestPermissionsResult(asked, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        ShadowActivity.IntentForResult capture = shadowOf(run.activity).getNextStartedActivityForResult();
        assertEquals(1000, capture.requestCode);
        // The data intent carries a marker action so it can be found again among the service's
        // extras.
        shadowOf(run.activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("granted"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), service.getComponent().getClassName());
        assertEquals("granted", ((Intent) service.getParcelableExtra("resultData")).getAction());
        String video = service.getStringExtra("filePath");
        // The video path must lie under the app's aisketch/video folder and end in .mp4.
        assertTrue(video.startsWith(UiUtil.getSdPath(app) + "/aisketch/video/") && video.endsWith(".mp4"));
        new FileOutputStream(video).close(); // what the device's recorder writes

        // A second press stops recording: the service is stopped, a toast confirms, and the share
        // popup opens.
        run.click(R.id.draw_video);
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("视频已保存到作品", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof SharePopWindow);
        // The new empty video is listed first on the videos page.
        assertEquals(new File(video).getName(), firstListed(1));
        run.finish();
    }

    /** A gallery that answers the _data column with the path of the photo picked. */
    public static class Gallery extends UriPathConvertTest.Gallery {
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers every query, whatever its URI or projection, with one row holding picked.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picked});
            return cursor;
        }
    }

    private static void answerPick(AutoDrawRun run, String uri) {
        // Asserts the picker request is a GET_CONTENT and answers it with the given URI.
        run.click(R.id.draw_selectpic);
        ShadowActivity.IntentForResult pick = shadowOf(run.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(run.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void galleryPhotoIsDrawnAndAUriWithoutPathIsRefused() throws Exception {
        // Writes the stripes as a PNG under the sd path, the file Gallery will point at.
        File file = new File(UiUtil.getSdPath(app), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picked = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        AutoDrawRun run = new AutoDrawRun(0, 1);
        answerPick(run, "content://media/external/images/media/7");
        run.awaitDrawn();
        ImageView original = run.activity.findViewById(R.id.original_img);
        assertTrue(stripes().sameAs(((BitmapDrawable) original.getDrawable()).getBitmap()));
        // Fewer than 9600 white pixels, half of 19200, shows the stripes were drawn.
        assertTrue(AutoDrawRun.count(run.outline.getmTmpBmp(), Color.WHITE) < 120 * 160 / 2);

        // An authority with no provider gives no path: a toast appears and no wait dialog is left
        // showing.
        answerPick(run, "content://no.such.provider/images/7");
        assertEquals("获取图片路径失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AutoDrawRun.waiting());
        run.finish();
    }

    /** A white picture of the screen's height and the surface its frames are shown on. */
    private static final class Surface {
        final AutoDrawRun.Holder holder = new AutoDrawRun.Holder();
        /**
         * Height comes from Myapp.getmSHeight; the width is fixed at 120.
         */
        final Bitmap picture = Bitmap.createBitmap(120, Myapp.getmSHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(picture);

        Surface() {
            // Sizes the holder's bitmap to match the picture before the picture is filled white.
            holder.emitSurfaceChanged(0, picture.getWidth(), picture.getHeight());
            picture.eraseColor(Color.WHITE);
        }
    }

    /**
     * Starts with no permits; each end report adds one, and each acquire consumes exactly one.
     */
    private final Semaphore finished = new Semaphore(0);
    /**
     * Every style built with done reports its end by releasing one permit.
     */
    private final DrawModeInterface done = finished::release;

    /** Waits for the style to report its end; a thread still running is stopped, not left spinning. */
    private void assertEnds(BaseDrawStyle style) throws InterruptedException {
        // Five seconds per end report.
        if (!finished.tryAcquire(5, TimeUnit.SECONDS)) {
            style.setIsStop(true);
            fail(style.getClass().getSimpleName() + " never reported its end");
        }
    }

    /** Starts the style each way in turn, each run to its reported end. */
    private void assertEachEnds(BaseDrawStyle style, Runnable... starts) throws InterruptedException {
        // Each start waits for its own end before the next begins, so one permit is expected per
        // start.
        for (Runnable start : starts) {
            start.run();
            assertEnds(style);
        }
    }

    private static int[][] grid(int width, int height, int colour) {
        // Indexed [x][y]: width columns, each of height entries, all the same colour.
        int[][] grid = new int[width][height];
        for (int[] column : grid) {
            Arrays.fill(column, colour);
        }
        return grid;
    }

    @Test
    public void drawingThreadsEndWhenThePictureOrTheSurfaceIsGone() throws Exception {
        // initData(7) sets the draw settings the styles read; every style test passes the same 7.
        SetInfo.get().initData(7);
        int[][] grid = grid(20, 20, Color.BLACK);
        // the picture released (DrawOutlineView.clear, as the screen closes) while drawing
        Surface gone = new Surface();
        // The picture is recycled before any start, so each style meets a released bitmap from its
        // first frame.
        gone.picture.recycle();
        SurfaceHolder h = gone.holder;
        Canvas c = gone.canvas;
        Bitmap b = gone.picture;
        DrawPointStyle points = new DrawPointStyle(app, done);
        DrawSquareStyle squares = new DrawSquareStyle(done);
        DrawHVLineStyle lines = new DrawHVLineStyle(done);
        DrawHorizalLineStyle rows = new DrawHorizalLineStyle(done);
        DrawVerticalLineStyle columns = new DrawVerticalLineStyle(done);
        DrawPointSpaceStyle dots = new DrawPointSpaceStyle(done);
        DrawCircleStyle circles = new DrawCircleStyle(done);
        DrawOilPointStyle oil = new DrawOilPointStyle(app, done);
        // Some styles take a grid and some a photo, and three also have a startDrawMuti path;
        // every start must still report its end.
        assertEachEnds(points, () -> points.startDraw(grid, 0, h, c, b));
        assertEachEnds(squares, () -> squares.startDraw(grid, h, c, b));
        assertEachEnds(lines, () -> lines.startDraw(grid, h, c, b));
        assertEachEnds(rows, () -> rows.startDraw(0, grid, h, c, b), () -> rows.startDrawMuti(h, c, b));
        assertEachEnds(columns, () -> columns.startDraw(0, grid, h, c, b), () -> columns.startDrawMuti(h, c, b));
        assertEachEnds(dots, () -> dots.startDraw(0, grid, h, c, b), () -> dots.startDrawMuti(h, c, b));
        assertEachEnds(circles, () -> circles.startDraw(AutoDrawRun.photo(), h, c, b));
        assertEachEnds(oil, () -> oil.startDraw(AutoDrawRun.photo(), h, c, b));

        // a destroyed surface gives no canvas: its frames are skipped and the drawing still ends
        Surface s = new Surface();
        AutoDrawRun.Holder none = new AutoDrawRun.Holder() {
            @Override
            public Canvas lockCanvas() {
                return null;
            }
        };
        // The same circles object is reused; its earlier end report was already consumed.
        circles.startDraw(AutoDrawRun.photo(), none, s.canvas, s.picture);
        assertEnds(circles);
        // more than the 100 strokes of one frame
        oil.startDraw(Bitmap.createScaledBitmap(AutoDrawRun.photo(), 90, 120, false), none, s.canvas, s.picture);
        assertEnds(oil);
        // an oil painting started again paints again
        s.picture.eraseColor(Color.WHITE);
        // A null photo on a later start is expected to paint again from the earlier input.
        oil.startDraw(null, s.holder, s.canvas, s.picture);
        assertEnds(oil);
        // Under 90% white means a real painting, not a few stray strokes.
        assertTrue(AutoDrawRun.count(s.picture, Color.WHITE) < 120 * s.picture.getHeight() * 9 / 10);
    }

    @Test
    public void pointDrawingReachesEveryDotOfEachPicture() throws Exception {
        SetInfo.get().initData(7);
        Surface s = new Surface();
        DrawPointStyle points = new DrawPointStyle(app, done);
        // two dots of an outline, 30 px apart on a picture 10 px wide
        int[][] outline = grid(10, 40, -2);
        // outline[x][y]: both dots sit in column 5, at rows 0 and 30.
        outline[5][0] = Color.BLACK;
        outline[5][30] = Color.BLACK;
        points.startDraw(outline, 0, s.holder, s.canvas, s.picture);
        assertEnds(points);
        // Constant.OFFSET_Y shifts where grid rows land on the picture, so the check adds it.
        assertNotEquals(Color.WHITE, s.picture.getPixel(5, 30 + Constant.OFFSET_Y));
        // a drawing stopped after its first frame, then a smaller picture
        points.setmArray(grid(40, 40, Color.BLACK));
        // Called on the test thread with no start before it; the 4-by-4 start that follows must
        // still reach (2,2).
        points.drawPoint(s.holder, s.canvas, s.picture);
        points.startDraw(grid(4, 4, Color.BLACK), 0, s.holder, s.canvas, s.picture);
        assertEnds(points);
        assertNotEquals(Color.WHITE, s.picture.getPixel(2, 2 + Constant.OFFSET_Y));
    }

    @Test
    public void dotsStartedTwiceWhilePausedDrawOnce() throws Exception {
        SetInfo.get().initData(7);
        Surface s = new Surface();
        DrawPointSpaceStyle dots = new DrawPointSpaceStyle(done);
        // Paused first, so both starts happen before any drawing; resuming must let exactly one
        // thread draw.
        dots.setPlayPause();
        dots.startDraw(0, grid(20, 20, Color.BLACK), s.holder, s.canvas, s.picture);
        dots.startDraw(0, grid(20, 20, Color.BLACK), s.holder, s.canvas, s.picture);
        dots.setPlayPause();
        assertEnds(dots);
        // A second end report within half a second would mean the second start ran its own thread.
        assertFalse("a second thread drew", finished.tryAcquire(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void speedThreeShowsDotsAndSquaresRowByRow() {
        SetInfo.get().initData(7);
        Surface s = new Surface();
        DrawSquareStyle squares = new DrawSquareStyle(done);
        // Speed 3 with a 20-by-20 grid: one call must put a frame on the holder, checked at (0,0).
        squares.setSpeed(3);
        squares.setmArray(grid(20, 20, Color.BLACK));
        // drawColorBlock runs on the test thread and must return true.
        assertTrue(squares.drawColorBlock(s.holder, s.canvas, s.picture));
        assertNotEquals(Color.TRANSPARENT, s.holder.shown.getPixel(0, 0));
        // Clears the shown bitmap so the dots check below sees only the dots' frame.
        s.holder.shown.eraseColor(Color.TRANSPARENT);
        DrawPointSpaceStyle dots = new DrawPointSpaceStyle(done);
        dots.setSpeed(3);
        // The dots get their grid through addToList before drawFirstBmp.
        dots.addToList(grid(20, 20, Color.BLACK));
        assertTrue(dots.drawFirstBmp(s.holder, s.canvas, s.picture));
        assertNotEquals(Color.TRANSPARENT, s.holder.shown.getPixel(0, 0));
    }
}
