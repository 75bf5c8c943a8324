/*
 * Drives the app's dialogs and popup windows on a Robolectric activity, tapping rows, swatches,
 * buttons and switches as a user would and checking what each reports back. Results come out
 * through one-element arrays the lambdas write into, because locals used inside a lambda must be
 * effectively final. Some tests read shared statics such as RecordPaintInstance's colour,
 * UiUtil.autoRecord and Myapp.mSettings, and set the values they depend on at their start.
 */
package com.velvolix.aisketch.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.SlipButton;
import com.velvolix.aisketch.view.colorpick.ColorPickerDialog;
import com.velvolix.aisketch.view.colorpick.ColorPickerView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own fully set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listDialogShowsTheRowsItIsGivenAndReportsTheTappedOne() {
        ListDialog dialog = new ListDialog(activity);
        dialog.setListTitle(R.string.load_image_toast);
        dialog.setSecondTitle(R.string.mode_select_man, Color.RED);
        // -1 means no row has been tapped yet.
        int[] tapped = {-1};
        // Row 0 of the array gives three colour resources and row 1 three string resources, one
        // pair per list row; the adapter count of 3 checks that pairing.
        dialog.setOperate(new int[][]{{R.color.transparent, R.color.transparent, R.color.transparent},
                {R.string.note_camera_str, R.string.library_select, R.string.refresh_str}}, (p, v, pos, id) -> tapped[0] = pos);
        // setOperate shows the dialog by itself: the test never calls show.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TextView second = dialog.findViewById(R.id.list_second_title);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(Color.RED, second.getCurrentTextColor());
        ListView list = dialog.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // With a null convertView the adapter builds row 2 fresh; it must be a TextView holding
        // the text of R.string.refresh_str.
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals("重新绘制", row.getText().toString());
        // performItemClick calls the item listener directly with position 2, which the lambda
        // stores.
        list.performItemClick(row, 2, 2);
        assertEquals(2, tapped[0]);
    }

    @Test
    public void swatchSetsStrokeColourGrayIsTheEraserAndPaletteOpensThePicker() {
        // Resets the shared paint instance so the colour read below comes only from this test's
        // clicks.
        RecordPaintInstance.getInstance().initParam();
        int[] selected = {0};
        ColorPopWindow pop = new ColorPopWindow(activity, c -> selected[0] = c);
        pop.show(activity.getWindow().getDecorView());
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.color_grid);
        // Position 3 is an ordinary swatch: it sets the stroke colour, is reported to the listener
        // and closes the popup.
        grid.performItemClick(null, 3, 3);
        assertEquals(Constant.COLORS[3], RecordPaintInstance.getInstance().color);
        assertEquals(Constant.COLORS[3], selected[0]);
        assertFalse(pop.isShowing());

        // The grid still takes clicks after the popup has closed, since performItemClick calls the
        // listener directly. Gray is looked up by value; it changes the stroke colour but is not
        // reported, so selected still holds COLORS[3], and a toast is shown.
        grid.performItemClick(null, indexOf(Color.GRAY), 0);
        assertEquals(Color.GRAY, RecordPaintInstance.getInstance().color);
        assertEquals(Constant.COLORS[3], selected[0]);
        assertEquals("已切换到橡皮擦", ShadowToast.getTextOfLatestToast());

        // The entry equal to -2 in Constant.COLORS opens a ColorPickerDialog instead of choosing a
        // colour.
        grid.performItemClick(null, indexOf(-2), 0);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        EditText hex = picker.findViewById(R.id.hex_val);
        assertEquals(View.VISIBLE, hex.getVisibility());
        // Eight hex digits with alpha first; the done action applies the text to the picker view.
        hex.setText("FF00FF00");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ColorPickerView1 view = picker.findViewById(R.id.color_picker_view);
        assertEquals(0xFF00FF00, view.getColor());
        // what the picker's confirm button reports
        picker.onConfirmColor(view.getColor());
        assertEquals(0xFF00FF00, RecordPaintInstance.getInstance().color);
        assertEquals(0xFF00FF00, selected[0]);
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickerWithoutTheAlphaSliderKeepsItsButtonInside() {
        int[] confirmed = {0};
        ColorPickerDialog picker = new ColorPickerDialog(activity, Color.RED);
        picker.setOnColorChangedListener(c -> confirmed[0] = c);
        picker.show();
        // Idling the main looper lets layout run, so the view has the width and height the touch
        // point is computed from.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView1 view = picker.findViewById(R.id.color_picker_view);
        // the new-colour half of the button, at the bottom in the middle
        float x = view.getWidth() / 2f + 30, y = view.getHeight() - 30;
        // A down and an up at the same point make a tap; with no colour changed, the listener must
        // get the starting red.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Color.RED, confirmed[0]);
    }

    /**
     * Returns -1 when Constant.COLORS holds no such value.
     */
    private static int indexOf(int color) {
        for (int i = 0; i < Constant.COLORS.length; i++) {
            if (Constant.COLORS[i] == color) return i;
        }
        return -1;
    }

    @Test
    public void paintInfoMarksTheCurrentTypeAndHandsOnTheTappedOneOrThePicker() {
        int[] type = {-9};
        boolean[] picked = {false};
        // The last constructor argument, 2, is the current type; only that row's image gets a
        // background.
        PaintInfoPopWindow pop = new PaintInfoPopWindow(activity, new PaintInfoPopWindow.PaintInfoCallback() {
            public void startPick() { picked[0] = true; }
            public void setPaintType(int t) { type[0] = t; }
        }, 2);
        ListView list = pop.getContentView().findViewById(R.id.select_listview);
        assertNotNull(list.getAdapter().getView(2, null, list).findViewById(R.id.imageView).getBackground());
        assertNull(list.getAdapter().getView(0, null, list).findViewById(R.id.imageView).getBackground());
        // Row 3 hands its position on as the paint type and does not start the picker.
        list.performItemClick(null, 3, 3);
        assertEquals(3, type[0]);
        assertFalse(picked[0]);
        // Row 5 starts the picker instead of setting a type.
        list.performItemClick(null, 5, 5);
        assertTrue(picked[0]);
    }

    @Test
    public void settingDialogSlipButtonTogglesAutoRecord() {
        // autoRecord is a static shared with other tests, so a known start value is set first.
        UiUtil.autoRecord = false;
        SettingDialog dialog = new SettingDialog(activity, null, 0, 1);
        dialog.show();
        SlipButton record = dialog.findViewById(R.id.record_select);
        // Each click flips the switch; the static flag and the stored preference must change
        // together.
        record.performClick();
        assertTrue(UiUtil.autoRecord);
        // Each getBoolean default is the opposite of the value expected, so a key that was never
        // written fails the check.
        assertTrue(Myapp.mSettings.getBoolean("auto_record_key", false));
        record.performClick();
        assertFalse(UiUtil.autoRecord);
        assertFalse(Myapp.mSettings.getBoolean("auto_record_key", true));
    }
}
