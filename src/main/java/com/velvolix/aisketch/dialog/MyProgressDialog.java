package com.velvolix.aisketch.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.view.CommonDialog;

/**
 * The "please wait" dialog shown while a photo is being turned into a drawing.
 */
public class MyProgressDialog extends CommonDialog {

    public MyProgressDialog(Context context) {
        super(context);
        // Title id 0 goes to CommonDialog.setTitle in place of a string resource.
        setTitle(0);
        setContentView(LayoutInflater.from(context).inflate(R.layout.window_layout, null));
        // Touches outside do not close it; the caller dismisses it when the work is done.
        setCanceledOnTouchOutside(false);
    }
}
