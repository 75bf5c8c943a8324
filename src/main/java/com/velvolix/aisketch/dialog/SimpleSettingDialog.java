/*
 * Edits three global drawing settings kept as static fields on LowPoly: triangle size, fill mode
 * and line color. The constructor copies them into temp fields, the views are preset from those
 * copies, and every control writes only to the copies and sets haveChange. Confirm writes all
 * three back through setData and reports haveChange to the callback; cancel, back or an outside
 * tap discard the copies. initData runs before initView because setView reads the copies to preset
 * the swatch, the radio group and the seek bar.
 */
package com.velvolix.aisketch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecutfeng.lowpoly.LowPoly;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ColorAdapter;
import com.velvolix.aisketch.view.colorpick.ColorPickerDialog;

public class SimpleSettingDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private TextView cancel;
    private TextView confirm;
    public View contentView;
    private ImageView paint_color;
    private Context context;
    private GridView paint_gridcolor;
    private ColorPickerDialog cpDialog;
    /**
     * Set by any edit, even one that ends back at the original value; nothing resets it within a
     * dialog instance.
     */
    private boolean haveChange = false;
    private int tempPaintColor = Color.BLACK;
    /**
     * The field defaults are overwritten by initData from LowPoly before any view reads them.
     */
    private int tempTriangleSize = 50;
    /**
     * Holds 0, 1 or 2, matching the show_line, show_block and show_line_block radio buttons
     * through id2Mode and mode2Id.
     */
    private int fillMode = 1;
    private SettingDialog.SettingCallback callback;

    public SimpleSettingDialog(Context context, SettingDialog.SettingCallback callback)
    {
        super(context, R.style.theme_dialog_alert);
        this.context = context;
        this.callback = callback;
        initData();
        initView(context);
    }

    private void initData(){
        this.tempTriangleSize = LowPoly.size;
        this.fillMode = LowPoly.fillMode;
        this.tempPaintColor = LowPoly.lineColor;
    }

    /**
     * Writes all three values back even if only one was edited, so confirm always overwrites
     * LowPoly with the dialog's copies.
     */
    private void setData(){
        LowPoly.size = this.tempTriangleSize;
        LowPoly.fillMode = this.fillMode;
        LowPoly.lineColor = this.tempPaintColor;
    }

    private void initView(Context context)
    {
        contentView = LayoutInflater.from(context).inflate(R.layout.simple_setting_dialog, null);
        setView(contentView);
        setContentView(contentView);
        setCancelable(true);
    }

    private void setView(View contentView)
    {
        paint_color = (ImageView) contentView.findViewById(R.id.paint_color);
        paint_color.setColorFilter(tempPaintColor);
        paint_gridcolor = (GridView) contentView.findViewById(R.id.paint_gridcolor);
        ColorAdapter adapter = new ColorAdapter(context, 0);
        paint_gridcolor.setAdapter(adapter);
        paint_gridcolor.setOnItemClickListener(this);
        RadioGroup showLineGroup = (RadioGroup) contentView.findViewById(R.id.show_line_group);
        // The preset check runs before the listener is attached, so it does not mark the settings
        // as changed.
        showLineGroup.check(mode2Id(fillMode));
        showLineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("xcf","-----------checkid:" + checkedId);
                fillMode = id2Mode(checkedId);
                haveChange = true;
            }
        });
        cancel = (TextView) contentView.findViewById(R.id.cancel_button);
        confirm = (TextView) contentView.findViewById(R.id.confirm_button);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        initSizeSeek(contentView.findViewById(R.id.paint_size_layout));
    }

    private void setSizeTitle(TextView title){
        title.setText(R.string.paint_triangle_size_str);
    }

    // 初始大小
    private void initSizeSeek(View paint_size_layout)
    {
        setSizeTitle((TextView) paint_size_layout.findViewById(R.id.seekbar_text));
        final TextView seekbar_num = (TextView) paint_size_layout.findViewById(R.id.seekbar_num);
        // Shows the stored size as it is, which may not be a multiple of ten until the bar is
        // moved.
        seekbar_num.setText(tempTriangleSize + "");
        SeekBar seekbar = (SeekBar) paint_size_layout.findViewById(R.id.seekbar);
        // Progress counts tens: a progress p gives size p*10, so the bar spans 10 to 400, with 0
        // treated as 10. Example: LowPoly.size 55 shows "55" and sets progress 5; moving the bar
        // back to 5 then yields 50, because the division drops the remainder.
        seekbar.setMax(40);
        seekbar.setProgress(tempTriangleSize / 10);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress 0 would give size 0, so the minimum is held at 10.
                if (progress > 0)
                {
                    tempTriangleSize = progress * 10;
                }
                else
                {
                    tempTriangleSize = 10;
                }
                seekbar_num.setText(tempTriangleSize + "");
                haveChange = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
    }

    /**
     * Confirm writes LowPoly before calling back, so the callback already sees the new values;
     * cancel leaves LowPoly untouched.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.confirm_button:
                setData();
                if (callback != null){
                    callback.settingConfirm(haveChange);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The color adapter exposes the color value itself as the item id, narrowed here from long
        // to int.
        int color = (int)parent.getAdapter().getItemId(position);
        // Only the color grid is wired to this listener, so the switch has a single case.
        switch (parent.getId())
        {
            case R.id.paint_gridcolor:
                // -2 表示自定义颜色项
                if (color == -2)
                {
                    showCPDialog(null);
                }
                else
                {
                    tempPaintColor = color;
                    paint_color.setColorFilter(color);
                    haveChange = true;
                }
                break;
        }
    }

    // 颜色选择器
    protected void showCPDialog(Bundle savedInstanceState)
    {
        // The picker opens at the pending color rather than the saved LowPoly value, so repeated
        // edits chain. Its result updates the copy and the swatch exactly like a grid pick. The
        // only caller passes null, so no saved state is restored.
        cpDialog = new ColorPickerDialog(context, tempPaintColor);
        cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener()
        {
            public void onColorChanged(int color)
            {
                tempPaintColor = color;
                paint_color.setColorFilter(color);
                haveChange = true;
            }
        });
        cpDialog.setAlphaSliderVisible(true);
        cpDialog.setHexValueEnabled(true);
        if (savedInstanceState != null)
        {
            cpDialog.onRestoreInstanceState(savedInstanceState);
        }
        cpDialog.show();
    }

    /**
     * Inverse of mode2Id; an unrecognized id is treated as show_line_block, mode 2.
     */
    private int id2Mode(int id){
        switch (id){
            case R.id.show_block:
                return 1;
            case R.id.show_line:
                return 0;
            case R.id.show_line_block:
            default:
                return 2;
        }
    }

    /**
     * Any mode other than 0 or 1 selects show_line_block. An out-of-range LowPoly.fillMode is
     * therefore shown as mode 2, while the copy keeps the old number until the user picks a
     * button.
     */
    private int mode2Id(int mode){
        switch (mode){
            case 0:
                return R.id.show_line;
            case 1:
                return R.id.show_block;
            default:
            case 2:
                return R.id.show_line_block;
        }
    }
}
