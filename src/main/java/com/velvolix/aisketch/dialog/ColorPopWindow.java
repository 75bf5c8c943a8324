/*
 * Popup grid of colour swatches anchored near the bottom of the screen. A tap closes the popup and
 * then does one of three things: it opens a colour picker for the custom swatch, switches to
 * eraser mode for grey, or applies the colour. Each chosen colour is stored in the shared
 * RecordPaintInstance. The optional callback hears about plain and custom colours, but not about
 * the eraser.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ColorSelectAdapter;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.util.NavigationBarUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.colorpick.ColorPickerDialog;

/**
 * Stroke colour swatches; the chosen colour goes to RecordPaintInstance and to the callback.
 */
public class ColorPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context context;
    private SelectColorCallback callback;

    public interface SelectColorCallback {
        void selectColor(int color);
    }

    /**
     * The callback may be null; setColor checks it before use, so a caller that only needs
     * RecordPaintInstance updated can pass null.
     */
    public ColorPopWindow(Context context, SelectColorCallback callback) {
        this.context = context;
        this.callback = callback;
        View cnv = LayoutInflater.from(context).inflate(R.layout.color_pop_layout, null);
        GridView colorGrid = cnv.findViewById(R.id.color_grid);
        colorGrid.setAdapter(new ColorSelectAdapter(context));
        colorGrid.setOnItemClickListener(this);
        setContentView(cnv);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the popup or Back close it.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void show(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // With BOTTOM|LEFT gravity, the y value counts up from the screen's bottom. Adding the
        // navigation bar height to the anchor's height lifts the popup clear of the bar, and x
        // lines it up with the anchor's left edge.
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, location[0], view.getHeight() + NavigationBarUtil.getNavigationBarHeight(context));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before any branch runs, so the picker dialog or toast is shown
        // over the screen rather than over this popup.
        dismiss();
        int color = Constant.COLORS[position];
        if (color == -2) {
            // 自定义颜色
            ColorPickerDialog cpDialog = new ColorPickerDialog(context, RecordPaintInstance.getInstance().color);
            cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    setColor(color);
                }
            });
            cpDialog.setAlphaSliderVisible(true);
            cpDialog.setHexValueEnabled(true);
            cpDialog.show();
        } else if (color == Color.GRAY) {
            // Gray is the eraser, as HandDrawActivity.eraser sets it; it is no text colour.
            RecordPaintInstance.getInstance().setColor(Color.GRAY);
            UiUtil.showToast(context, R.string.eraser_mode);
        } else {
            setColor(color);
        }
    }

    /**
     * This is the single path for real colours: the shared paint state is updated first, then the
     * callback if there is one.
     */
    private void setColor(int color) {
        RecordPaintInstance.getInstance().setColor(color);
        if (callback != null) {
            callback.selectColor(color);
        }
    }
}
