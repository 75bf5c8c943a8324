/*
 * A popup for entering text to place on the drawing and for choosing its color and font. Color and
 * font live in the RecordPaintInstance singleton; each pick writes there at once and notifies the
 * DrawTextCallback, so cancelling does not undo them. Only the entered text waits for confirm,
 * which rejects empty input and passes the text and the current typeface to drawText. The color
 * grid and the font grid share one item-click handler that branches on the grid's view id.
 */
package com.velvolix.aisketch.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ColorAdapter;
import com.velvolix.aisketch.adapter.TextAdapter;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.util.NavigationBarUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.colorpick.ColorPickerDialog;

public class TextPopWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private DrawTextCallback callback;
    private ColorPickerDialog cpDialog;
    ImageView paint_color;
    EditText editText;
    public static final int REQUEST_CODE = 1000;
    public static final int REQUEST_CODE_FONT = 1001;
    private LayoutInflater inflater;
    String mobanStr = "";

    /**
     * refreshView follows color changes and refreshTextType follows font changes; drawText is
     * called only on confirm.
     */
    public interface DrawTextCallback {
        void drawText(String text, Typeface face);

        void refreshView();

        void refreshTextType(Typeface typeface);
    }

    // 字体 key,value
    public static final Object[][] textArray = new Object[][]{{R.string.text_pen, "gang"}, {R.string.text_china, "mao"}, {R.string.text_caoshu, "caoshu"},
            {R.string.text_zuan, "zuan"}, {R.string.text_sign, "qianmin"}, {R.string.text_tuya, "cartoon"}, {R.string.text_xiangsu, "xiangsu"},
            {R.string.text_system, ""}};

    public TextPopWindow(Context context, DrawTextCallback callback) {
        this.callback = callback;
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        View cnv = inflater.inflate(R.layout.text_pop_layout, null);
        setView(cnv);
        setBackgroundDrawable(new BitmapDrawable());/*空的背景*/
        setContentView(cnv);/*内容*/
        /*
         * activity的布局在弹出popupwindow的时候会自动被挤压
         * SOFT_INPUT_ADJUST_RESIZE这个值表明activity主窗口总是会被调整大小，从而保证软键盘显示空间。
         * */
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);/*调整大小*/
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);/*弹窗宽度调整*/
        // Height is a fixed 0.382 of the screen height reported by Myapp; for example, 2000 px
        // gives 764 px.
        setHeight((int) ((Myapp.getmSHeight()) * 0.382));/*弹窗高度调整*/
        setFocusable(true);// 获取焦点
        setOutsideTouchable(true);/*外部是否可点*/
        setTouchable(true);
    }

    private void setView(View cnv) {
        paint_color = cnv.findViewById(R.id.paint_color);
        // Preset from the shared state, so the popup opens with the color and font used last.
        paint_color.setColorFilter(RecordPaintInstance.getInstance().textColor);
        GridView paint_gridcolor = cnv.findViewById(R.id.paint_gridcolor);
        ColorAdapter adapter = new ColorAdapter(context, 0, 0);
        paint_gridcolor.setAdapter(adapter);
        paint_gridcolor.setOnItemClickListener(this);
        GridView text_form_grid = cnv.findViewById(R.id.text_form_grid);
        textAdapter = new TextAdapter(context, textArray);
        text_form_grid.setAdapter(textAdapter);
        text_form_grid.setOnItemClickListener(this);
        cnv.findViewById(R.id.text_cancel).setOnClickListener(this);
        cnv.findViewById(R.id.text_confirm).setOnClickListener(this);
        editText = cnv.findViewById(R.id.text_edit);
        // 设置文字编辑框的颜色
        editText.setTextColor(RecordPaintInstance.getInstance().textColor);
        editText.setHintTextColor(RecordPaintInstance.getInstance().textColor);
        setFont(RecordPaintInstance.getInstance().textType);
        // Appends the clipboard text to the end of the field regardless of the cursor position.
        // Returning false leaves the event unconsumed, so the view's default long-press handling
        // still runs.
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 获取剪贴板管理服务
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // getText returns null on an empty clipboard; the text is then left as it is.
                CharSequence cs = clipboard.getText();
                String text = editText.getText().toString();
                editText.setText(cs == null ? text : text + cs);
                return false;
            }
        });
    }

    /**
     * The left edge lines up with the anchor's x in the window. The popup is lifted from the
     * bottom by the anchor's height plus the navigation bar height; for example, x=120, height 90
     * and a 126 px bar give offsets 120 and 216.
     */
    public void show(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        int x = location[0];
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, x, view.getHeight() + NavigationBarUtil.getNavigationBarHeight(context));/*显示位置 BOTTOM LEFT*/
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                dismiss();
                break;
            case R.id.text_confirm:
                // Empty input shows a toast and keeps the popup open. Otherwise the popup is
                // dismissed before drawText, so the callback runs with it already closed.
                if (UiUtil.isStringNull(editText.getText().toString())) {
                    UiUtil.showToast(context, R.string.input_string);
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.drawText(editText.getText().toString(), RecordPaintInstance.getInstance().textType);
                }
                break;
            default:
                break;
        }
    }

    // 加载模板回显
    public void setTextToEdit(String str) {
        // Preloads a template's text into the field; color and font stay as they are.
        editText.setText(str);
        mobanStr = str;
    }

    /**
     * Sizing depends on the stored textTypeName, not on the font argument: 16 when it equals the
     * key of textArray[4], otherwise 14. textTypeName therefore has to be updated before this
     * call, as the font-grid branch does.
     */
    public void setFont(Typeface font) {
        editText.setTypeface(font);
        if ((textArray[4][1]).toString().equals(RecordPaintInstance.getInstance().textTypeName)) {
            editText.setTextSize(16);
        } else {
            editText.setTextSize(14);
        }
    }

    TextAdapter textAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.paint_gridcolor:
                // The adapter's item id carries the color value itself.
                int color = (int) parent.getAdapter().getItemId(position);
                // -2 表示自定义颜色项
                if (color == -2) {
                    showCPDialog(null);
                } else {
                    setColorInfo(color);
                }
                break;
            case R.id.text_form_grid:
                // The name is stored first because both getTextFace and setFont read it from the
                // singleton.
                RecordPaintInstance.getInstance().textTypeName = (textArray[position][1]).toString();
                RecordPaintInstance.getInstance().textType = RecordPaintInstance.getTextFace(RecordPaintInstance.getInstance().textTypeName);
                setFont(RecordPaintInstance.getInstance().textType);
                if (callback != null) {
                    callback.refreshTextType(RecordPaintInstance.getInstance().textType);
                }
                if (null != textAdapter) {
                    // Redraws the font grid now that the shared font name has changed.
                    textAdapter.notifyDataSetChanged();
                }
        }
    }

    protected void showCPDialog(Bundle savedInstanceState) {
        // The picker starts from textColor, where its result is stored.
        cpDialog = new ColorPickerDialog(context, RecordPaintInstance.getInstance().textColor);
        // Every color the picker reports goes through setColorInfo, the same path as a grid pick,
        // so the text preview and the callback follow the picker live.
        cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            public void onColorChanged(int color) {
                setColorInfo(color);
            }
        });
        cpDialog.setAlphaSliderVisible(true);
        cpDialog.setHexValueEnabled(true);
        if (savedInstanceState != null) {
            cpDialog.onRestoreInstanceState(savedInstanceState);
        }
        cpDialog.show();
    }

    /**
     * The single place that applies a color: it stores the color in the singleton, tints the
     * swatch and the field's text and hint, then asks the callback to refresh.
     */
    private void setColorInfo(int color) {
        RecordPaintInstance.getInstance().textColor = color;
        paint_color.setColorFilter(color);
        editText.setTextColor(color);
        editText.setHintTextColor(color);
        if (callback != null) {
            callback.refreshView();
        }
    }
}
