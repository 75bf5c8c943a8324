/*
 * Drives the hand-drawing screen under Robolectric with native graphics, so strokes really
 * rasterise into the canvas bitmap and tests can assert on single pixels. Each test builds a fresh
 * activity through start(), then feeds it synthetic touch events and clicks on bar buttons, popups
 * and dialogs. The checks read back the canvas pixels, toasts, saved files or a shadowed
 * wallpaper. Shared state outside the activity (the RecordPaintInstance singleton, static DrawView
 * flags, files under the app's folders) persists between steps. That is why some tests set or
 * reset it explicitly.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvolix.aisketch.FileProviderRoots;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.bean.UndoBean;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.DrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandDrawTest {
    private static final int RED = 0xFFE53935; // swatch 3 of the colour popup
    /**
     * Pointer-down for the second finger: the pointer index 1 is shifted into the action's index
     * bits and OR-ed with ACTION_POINTER_DOWN, as a real second touch would report it.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    /**
     * Both are replaced on every start() call, so a test that restarts the screen drops its
     * references to the earlier activity and canvas.
     */
    private HandDrawActivity activity;
    private DrawView canvas;

    /**
     * setup() takes the activity through create, start, resume and visible. The DrawView is then
     * taken as the first child of the drawcard_relative container.
     */
    private void start(Intent intent) {
        activity = Robolectric.buildActivity(HandDrawActivity.class, intent).setup().get();
        canvas = (DrawView) ((ViewGroup) activity.findViewById(R.id.drawcard_relative)).getChildAt(0);
    }

    /**
     * Down time and event time are the same instant and the meta state is 0. Every event is
     * dispatched to the canvas alone, not to the window.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Ten evenly spaced moves follow the down. For stroke(20, 100, 300, 100) they land at x = 48,
     * 76, … 300, and the fifth passes x = 160, where most assertions sample.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers: pointer 0 at (x0,y0), pointer 1 at (x1,y1). */
    private void fingers(int action, float x0, float y0, float x1, float y1) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1. The obtain call passes pointer
        // count 2, meta and button state 0, x/y precision 1, and device, edge flags, source and
        // flags all 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0; at[0].y = y0; at[1].x = x1; at[1].y = y1;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Taps the bar button with this label. */
    private void press(String label) {
        // findViewsWithText matches by text anywhere under the decor view. The first match is
        // clicked, and an IndexOutOfBoundsException results if nothing carries the label.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Reads the DrawView's backing bitmap rather than the screen. Coordinates are therefore in
     * picture space, which the zoom and picture tests depend on.
     */
    private int px(int x, int y) {
        return canvas.mDrawBitmap.getPixel(x, y);
    }

    /**
     * The click may only post the popup. Idling the main looper lets it show before the most
     * recent popup window is fetched.
     */
    private PopupWindow tap(int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The row index doubles as the item id. The tests use row 0 for the plain pen, rows 1 to 4 for
     * the other brushes and row 5 for the eyedropper.
     */
    private void pen(int row) {
        ((ListView) tap(R.id.note_pen).getContentView().findViewById(R.id.select_listview)).performItemClick(null, row, row);
    }

    /** Touches the slider of the size or alpha popup at its middle: 49. */
    private PopupWindow slide(int buttonId) {
        PopupWindow pop = tap(buttonId);
        pop.getContentView().findViewById(R.id.progress).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        return pop;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The button of the dialog shown, once its question is checked. */
    private static View answer(int questionId, int buttonId) {
        // Fails with an assertion if the latest dialog shows a different question. It fails with a
        // NullPointerException if no dialog was shown at all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(questionId), ((TextView) dialog.findViewById(R.id.two_button_text)).getText().toString());
        return dialog.findViewById(buttonId);
    }

    /**
     * Writes a 320×470 single-colour PNG, creating parent folders first. That size lets the
     * picture tests reason about where its edges land on the canvas.
     */
    private static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Draft files live under the app's SD path in aisketch/draft. Several tests count its entries,
     * so earlier saves in the same test add up.
     */
    private File draftFolder() {
        return new File(UiUtil.getSdPath(activity) + "/aisketch/draft/");
    }

    @Test
    public void strokeTakesColourSizeAndAlphaFromThePopups() {
        start(null);
        ((GridView) tap(R.id.note_color).getContentView().findViewById(R.id.color_grid)).performItemClick(null, 3, 3);
        // A size of 49 gives a half-width of about 24.5 px around y = 100. So y = 122 (22 px off)
        // is still red and y = 128 (28 px off) is white.
        PopupWindow size = slide(R.id.note_size);
        assertEquals("49", ((TextView) size.getContentView().findViewById(R.id.text)).getText().toString());
        stroke(20, 100, 300, 100);
        assertEquals(RED, px(160, 100));
        assertEquals(RED, px(160, 122));
        assertEquals(Color.WHITE, px(160, 128));

        // Worked check for 49% alpha: the swatch's green 0x39 = 57 blends to 57·0.49 + 255·0.51 ≈
        // 158, inside 150..168. Its red 0xE5 = 229 blends to about 242, above 0xE5.
        slide(R.id.note_alpha);
        stroke(20, 300, 300, 300);
        // red at 49% over white
        int half = px(160, 300);
        assertTrue(Color.green(half) > 150 && Color.green(half) < 168 && Color.red(half) > 0xE5);
    }

    @Test
    public void brushTypesFromThePenPopupAndTheEyedropper() {
        start(null);
        // Setting the shared size to 10 directly gives a half-width of 5. A sample 7 px off a
        // stroke's centre line is thus just outside it, and each type draws on its own row at y =
        // 60 + type·60. The plain pen, type 0, goes last so it also leaves the pen in its normal
        // state.
        RecordPaintInstance.getInstance().size = 10;
        for (int type : new int[]{1, 2, 3, 4, 0}) {
            pen(type);
            stroke(20, 60 + type * 60, 300, 60 + type * 60);
        }
        assertEquals(Color.BLACK, px(160, 60));
        assertEquals(Color.WHITE, px(160, 67));
        // smooth: soft middle, blurred past the width
        assertNotEquals(Color.BLACK, px(160, 120));
        assertNotEquals(Color.WHITE, px(160, 127));
        // inner blur: soft middle, nothing past the width
        assertNotEquals(Color.BLACK, px(160, 180));
        assertEquals(Color.WHITE, px(160, 187));
        // outer blur: only a halo outside the stroke
        assertEquals(Color.WHITE, px(160, 240));
        assertNotEquals(Color.WHITE, px(160, 247));
        // emboss
        assertNotEquals(Color.WHITE, px(160, 300));
        assertNotEquals(Color.BLACK, px(160, 300));

        // Row 5 turns on the eyedropper. A tap at the centre of the smooth stroke at y = 120 must
        // copy that exact pixel into the shared colour, and the next stroke must paint with it.
        int smooth = px(160, 120);
        pen(5);
        touch(MotionEvent.ACTION_DOWN, 160, 120);
        touch(MotionEvent.ACTION_UP, 160, 120);
        assertEquals(smooth, RecordPaintInstance.getInstance().color);
        stroke(20, 400, 300, 400);
        assertEquals(smooth, px(160, 400));

        // a pick that ends in a cancel closes its preview too
        pen(5);
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        // The cancel is fed straight into the picker plugin rather than dispatched as a touch.
        // Pick mode and the preview popup must both end.
        canvas.pickColorPlugin.getColorMode(canvas.mDrawBitmap, 160, 120, 160, 120, MotionEvent.ACTION_CANCEL);
        assertFalse(canvas.isPickColorMode || preview.isShowing());
    }

    @Test
    public void strokesAfterLeafModeAndAfterAPictureDrawAsBefore() throws Exception {
        start(null);
        // isLeafMode is static and outlives the activity, so it is switched back off right after
        // the one stroke. Leaving it on would carry into later tests.
        DrawView.isLeafMode = true;
        stroke(20, 100, 300, 100);
        DrawView.isLeafMode = false;
        // an arch: its line is drawn, not the area under it
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        touch(MotionEvent.ACTION_MOVE, 160, 200);
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 300);
        assertEquals(Color.WHITE, px(160, 280));

        // blur, then normal: a confirmed picture goes back to normal
        canvas.setMode(DrawView.MODE_IMAGE);
        canvas.setMode(DrawView.MODE_NORMAL);
        // Row 1 of the picture dialog starts the gallery request. The green file is returned to
        // it, and confirming must leave the canvas in MODE_NORMAL even though MODE_IMAGE was set
        // before.
        choosePicture(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File green = picture(new File(activity.getExternalFilesDir(null), "g.png"), Color.GREEN);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        activity.findViewById(R.id.text_ok).performClick();
        assertEquals(DrawView.MODE_NORMAL, canvas.drawMode);
    }

    @Test
    public void eraserClearsUnderItAndABrushBringsTheColourBack() {
        start(null);
        stroke(20, 100, 300, 100);
        // The vertical erase at x = 160 crosses the black line. Only the crossing becomes
        // transparent, while x = 100 on the same line stays black; choosing pen row 0 afterwards
        // must restore black as the colour.
        press("橡皮");
        assertEquals("已切换到橡皮擦", toast());
        stroke(160, 50, 160, 200);
        assertEquals(Color.TRANSPARENT, px(160, 100));
        assertEquals(Color.BLACK, px(100, 100));
        pen(0);
        assertEquals(Color.BLACK, RecordPaintInstance.getInstance().color);
    }

    @Test
    public void twoFingersZoomTheCanvasAndStrokesLandUnderTheFinger() {
        start(null);
        // The first finger goes down alone and the second joins at 100 px apart. They spread to
        // 200 px apart, then the gesture ends with a single up.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        fingers(SECOND_DOWN, 100, 200, 200, 200);
        fingers(MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        touch(MotionEvent.ACTION_UP, 50, 200);
        // twice the size about (150,200): the screen's (150,300) is the picture's (150,250)
        stroke(100, 300, 200, 300);
        assertEquals(Color.BLACK, px(150, 250));
        assertEquals(Color.WHITE, px(150, 300));
    }

    /** Bounds {left, top, right, bottom} of the pixels in the colour, or null. */
    private int[] bounds(int color) {
        // Scans every pixel of the canvas bitmap for an exact colour match, widening the box each
        // time. null means the colour does not appear anywhere.
        int[] b = null;
        for (int y = 0; y < canvas.mDrawBitmap.getHeight(); y++) {
            for (int x = 0; x < canvas.mDrawBitmap.getWidth(); x++) {
                if (px(x, y) != color) continue;
                if (b == null) b = new int[]{x, y, x, y};
                b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
                b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
            }
        }
        return b;
    }

    @Test
    public void textIsRefusedEmptyThenPlacedInItsFontColourAndWidth() {
        start(null);
        PopupWindow pop = tap(R.id.note_text);
        View content = pop.getContentView();
        // Confirming with an empty field shows a toast and keeps the popup open. Font row 2 and
        // colour row 5 are then picked before real text is entered.
        content.findViewById(R.id.text_confirm).performClick();
        assertEquals("请输入文字", toast());
        assertTrue(pop.isShowing());
        ((GridView) content.findViewById(R.id.text_form_grid)).performItemClick(null, 2, 2);
        assertEquals("caoshu", RecordPaintInstance.getInstance().textTypeName);
        ((GridView) content.findViewById(R.id.paint_gridcolor)).performItemClick(null, 5, 5);
        int color = RecordPaintInstance.getInstance().textColor;
        EditText edit = content.findViewById(R.id.text_edit);
        edit.setText("WWWWWW");
        // a long press pastes nothing from an empty clipboard
        edit.performLongClick();
        assertEquals("WWWWWW", edit.getText().toString());
        content.findViewById(R.id.text_confirm).performClick();
        assertFalse(pop.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_opt).getVisibility());
        assertSame(RecordPaintInstance.getInstance().textType, canvas.textPlugin.mTextPaint.getTypeface());
        // Closing the placement bar discards the text. No pixel of its colour may reach the
        // canvas.
        activity.findViewById(R.id.text_close).performClick();
        assertNull(bounds(color));

        content = tap(R.id.note_text).getContentView();
        ((EditText) content.findViewById(R.id.text_edit)).setText("WWWWWW");
        content.findViewById(R.id.text_confirm).performClick();
        ((SeekBar) activity.findViewById(R.id.text_seek)).setProgress(80);
        activity.findViewById(R.id.text_ok).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.text_opt).getVisibility());
        int[] b = bounds(color);
        // six letters wrap in two lines within the 80 px the slider gave
        assertTrue(b[2] - b[0] < 80 && b[3] - b[1] > 50);
    }

    /**
     * Opens the picture dialog from the bar button and clicks a row: row 0 is the camera, row 1
     * the gallery.
     */
    private void choosePicture(int row) {
        press("图片");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, row, row);
    }

    @Test
    public void picturesFromCameraAndGalleryAreMovedPinchedAndConfirmed() throws Exception {
        // Granting the camera permission up front lets row 0 start the capture intent directly.
        // Otherwise the test would have to answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(null);
        choosePicture(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries no data, so the camera picture is written to
        // images/default.jpg in the app's files folder before the result is delivered.
        picture(new File(activity.getFilesDir(), "images/default.jpg"), Color.BLUE);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_seek).getVisibility());
        activity.findViewById(R.id.text_ok).performClick();
        // half size, in the middle
        assertEquals(Color.BLUE, px(160, 235));
        assertEquals(Color.WHITE, px(60, 235));

        choosePicture(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File green = picture(new File(activity.getExternalFilesDir(null), "g.png"), Color.GREEN);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        // up 100, twice the size, a quarter turn: x 0..320 and y -25..295
        stroke(160, 235, 160, 135);
        // The two fingers start 40 px apart and spread to 80 px, doubling the green picture to
        // 320×470. The last move keeps 80 px but turns the pair vertical, giving the quarter turn
        // and a 470×320 footprint centred at (160,135).
        touch(MotionEvent.ACTION_DOWN, 140, 135);
        fingers(SECOND_DOWN, 140, 135, 180, 135);
        fingers(MotionEvent.ACTION_MOVE, 120, 135, 200, 135);
        fingers(MotionEvent.ACTION_MOVE, 160, 95, 160, 175);
        activity.findViewById(R.id.text_ok).performClick();
        assertEquals(Color.GREEN, px(5, 5));
        assertEquals(Color.GREEN, px(20, 280));
        // y = 330 lies below the turned green picture's bottom at 295 but inside the blue camera
        // picture, which spans y 117.5..352.5.
        assertEquals(Color.BLUE, px(160, 330));
    }

    @Test
    public void undoAndRedoWithTheirToasts() throws Exception {
        start(null);
        // Both bars refuse with their own toast while nothing has been drawn.
        press("撤销");
        assertEquals("没有可撤销的操作", toast());
        press("重做");
        assertEquals("没有可恢复的操作", toast());
        stroke(20, 100, 300, 100);
        press("撤销");
        assertEquals(Color.WHITE, px(160, 100));
        press("重做");
        assertEquals(Color.BLACK, px(160, 100));
        press("撤销");
        // a new stroke drops what could be redone
        stroke(20, 200, 300, 200);
        press("重做");
        assertEquals("没有可恢复的操作", toast());
        assertEquals(Color.WHITE, px(160, 100));
        // a step read back while its file is still being written
        Bitmap big = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        assertEquals(Color.RED, new UndoBean(big).getBitmap().getPixel(0, 0));
    }

    @Test
    public void clearIsRefusedOnAnEmptyCanvasAndAsksFirst() {
        start(null);
        // On a blank canvas the refusal happens before any dialog is built, which the null
        // latest-dialog check confirms.
        press("清空");
        assertEquals("画布上没有可清除的内容", toast());
        assertNull(ShadowDialog.getLatestDialog());
        stroke(20, 100, 300, 100);
        press("清空");
        answer(R.string.clear_toast_str, R.id.confirm_button).performClick();
        assertEquals(Color.WHITE, px(160, 100));
    }

    @Test
    public void saveWritesANewDraftAndAnOpenedDraftInPlace() throws Exception {
        start(null);
        stroke(20, 100, 300, 100);
        press("保存");
        assertEquals("保存成功", toast());
        // A fresh save creates exactly one file whose name matches 草稿_ plus fourteen digits with a
        // .png extension. Its pixel at (160,100) shows the black stroke.
        File[] saved = draftFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("草稿_\\d{14}\\.png"));
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(160, 100));

        File mine = picture(new File(draftFolder(), "mine.png"), Color.BLUE);
        // Passing img_path and draft_name opens an existing draft, and its blue pixels appear on
        // the canvas.
        start(new Intent().putExtra("img_path", mine.getPath()).putExtra("draft_name", "mine.png"));
        assertEquals(Color.BLUE, px(160, 300));
        stroke(20, 300, 300, 300);
        press("保存");
        // Two files means saving the opened draft overwrote mine.png rather than adding a new one.
        // Its pixel at (160,100) staying blue shows the first activity's stroke did not carry
        // over.
        assertEquals(2, draftFolder().list().length);
        Bitmap back = BitmapFactory.decodeFile(mine.getPath());
        assertEquals(Color.BLACK, back.getPixel(160, 300));
        assertEquals(Color.BLUE, back.getPixel(160, 100));
    }

    /** Robolectric's own wallpaper shadow needs a class of SDK 36. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read what the activity handed over. It must be reset at the start
         * of each test that relies on it.
         */
        static Bitmap set;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // Keeps its own ARGB_8888 copy, so pixels can still be read after setBitmap returns.
            set = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void wallpaperAsksThenTakesTheDrawing() {
        // Cleared first so the null check after pressing the button proves nothing was set before
        // the dialog was confirmed.
        Wallpaper.set = null;
        start(null);
        stroke(20, 100, 300, 100);
        press("壁纸");
        assertNull(Wallpaper.set);
        answer(R.string.setwallpaper_toast, R.id.confirm_button).performClick();
        assertEquals(Color.BLACK, Wallpaper.set.getPixel(160, 100));
        assertEquals(Color.WHITE, Wallpaper.set.getPixel(160, 200));
        assertEquals("壁纸设置成功", toast());
    }

    @Test
    public void shareShowsThePopupWithTheSavedPicture() {
        start(null);
        stroke(20, 100, 300, 100);
        press("分享");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The share popup must be showing, and the first file in aisketch/temp must hold the black
        // stroke.
        File[] temp = new File(UiUtil.getSdPath(activity) + "/aisketch/temp/").listFiles();
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(temp[0].getPath()).getPixel(160, 100));
    }

    @Test
    public void backAsksToSaveOnlyWhenSomethingWasDrawn() {
        start(null);
        // With nothing drawn, back finishes the activity at once without any dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start(null);
        stroke(20, 100, 300, 100);
        // Declining the save dialog finishes the activity without writing a draft. The draft
        // folder is not even created.
        press("返回");
        answer(R.string.save_to_draft, R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(draftFolder().exists());

        start(null);
        stroke(20, 100, 300, 100);
        // The system back key with a drawing does not finish but asks. Confirming writes one draft
        // and then finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        answer(R.string.save_to_draft, R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, draftFolder().list().length);
    }
}
