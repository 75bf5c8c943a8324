/*
 * A dialog that inflates color_picker_dialog, registers itself as the picker's listener and then
 * seeds the picker with the initial colour. Live picker changes rewrite the hex field as eight
 * upper-case digits. Text typed there is applied to the picker on the keyboard's done action. A
 * confirm from the picker goes to this dialog's own listener, and the dialog then dismisses
 * itself.
 */
package com.velvolix.aisketch.view.colorpick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velvolix.aisketch.R;

/**
 * Hosts ColorPickerView1; the colour confirmed on its button goes to the listener and closes the
 * dialog. The optional hex field follows the picker and sets it on "done".
 */
public class ColorPickerDialog extends Dialog implements ColorPickerView1.OnColorChangedListener {
    private ColorPickerView1 colorPicker;
    private EditText hexVal;
    private OnColorChangedListener listener;

    /**
     * This is separate from the picker's listener: it receives only the confirmed colour.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPickerDialog(Context context, int initialColor) {
        super(context, R.style.theme_dialog_alert);
        View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        colorPicker = view.findViewById(R.id.color_picker_view);
        hexVal = view.findViewById(R.id.hex_val);
        // The listener is attached before the first setColor, so whatever that call reports
        // reaches the hex field.
        colorPicker.setOnColorChangedListener(this);
        colorPicker.setColor(initialColor, true);
        hexVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // "#" is prefixed, so the field's own format works: "FF336699" parses as
                        // #FF336699. Input such as "12" makes parseColor throw
                        // IllegalArgumentException.
                        colorPicker.setColor(Color.parseColor("#" + v.getText().toString().trim()), true);
                    } catch (IllegalArgumentException e) {
                        // not a colour: show the current one again
                        onColorChanged(colorPicker.getColor());
                    }
                    // Done is consumed here; any other action returns false and keeps its default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        setContentView(view);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        colorPicker.setAlphaSliderVisible(visible);
    }

    public void setHexValueEnabled(boolean enable) {
        // GONE removes the field from the layout, but the picker still keeps its text updated.
        hexVal.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorChanged(int color) {
        // Alpha comes first: opaque red 0xFFFF0000 shows as "FFFF0000". %X prints a negative int
        // as its unsigned hex.
        hexVal.setText(String.format("%08X", color));
    }

    @Override
    public void onConfirmColor(int newColor) {
        if (listener != null) {
            // The listener runs before dismiss, while the dialog is still showing.
            listener.onColorChanged(newColor);
        }
        dismiss();
    }
}
