/*
 * Dropdown popup whose one button opens the simple low-poly settings dialog. Showing it records a
 * flag in the app settings, and tapping the button closes it before the dialog opens.
 */
package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;

/**
 * Points out the low-poly settings once; the context must be a SettingDialog.SettingCallback.
 */
public class MoreFuncPopWindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    public MoreFuncPopWindow(Context context) {
        this.context = context;
        View cnv = LayoutInflater.from(context).inflate(R.layout.more_func_pop, null);
        cnv.findViewById(R.id.more_lowpoly_setting).setOnClickListener(this);
        setContentView(cnv);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * commit() writes the flag synchronously, so the flag is already saved when show returns.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
        // Shown once: the drawing screen only opens it while this key is unset.
        Myapp.mSettings.edit().putBoolean("have_show_more_pop", true).commit();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The cast happens only here. A context that does not implement SettingCallback is
        // accepted at construction and fails with a ClassCastException only when the button is
        // tapped.
        new SimpleSettingDialog(context, (SettingDialog.SettingCallback) context).show();
    }
}
