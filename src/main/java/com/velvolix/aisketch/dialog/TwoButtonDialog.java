/*
 * A confirm/cancel dialog with an optional message, an optional text input and an ad area, all
 * configured in one pass by commonOperate. The five-argument constructor runs commonOperate at
 * once with no hint. The one-argument constructor builds nothing, so the caller must call
 * commonOperate before showing the dialog or touching its buttons and input. A button with no
 * supplied listener just cancels the dialog.
 */
package com.velvolix.aisketch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

public class TwoButtonDialog extends Dialog {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until commonOperate runs; shown only when a non-zero hint id is given.
     */
    public EditText two_button_input;
    TextView cancelBtn;
    TextView confirmBtn;
    public TextView textView;
    /**
     * Read once inside commonOperate, so setShowAd only takes effect if it is called before that;
     * with the five-argument constructor the area is always hidden.
     */
    private boolean isShowAd = false;

    public TwoButtonDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        this.mContext = context;
    }


    public TwoButtonDialog(Context context, int type, int textValue, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        super(context, R.style.theme_dialog_alert);
        this.mContext = context;
        commonOperate(type,textValue,0, cancelListener, confirmListener);
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    /**
     * type 1 leaves a single cancel button by hiding the confirm button and the divider; any other
     * value shows both buttons.
     */
    public void commonOperate(int type,int textValue, int hintValue, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.two_button_layout, null);
        setContentView(contentView);

        textView = (TextView) contentView.findViewById(R.id.two_button_text);
        cancelBtn = (TextView) contentView.findViewById(R.id.cancel_button);
        confirmBtn = (TextView) contentView.findViewById(R.id.confirm_button);
        two_button_input = (EditText) contentView.findViewById(R.id.two_button_input);
        ViewGroup ad_root = (ViewGroup) contentView.findViewById(R.id.ad_root);
        if (isShowAd()) {
            ad_root.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the ad area's space in the layout, unlike GONE.
            ad_root.setVisibility(View.INVISIBLE);
        }

        if (textValue != 0) {
            // This one string id is rendered through UiUtil.setTextClick instead of as plain text;
            // a textValue of 0 hides the message entirely.
            if (textValue == R.string.protoco_secret_content) {
                UiUtil.setTextClick(mContext, textView);
            } else {
                textView.setText(textValue);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        if (hintValue != 0) {
            two_button_input.setVisibility(View.VISIBLE);
            two_button_input.setHint(hintValue);
        } else {
            two_button_input.setVisibility(View.GONE);
        }
        if (type == 1) {
            contentView.findViewById(R.id.center_line).setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
        }
        if (cancelListener != null) {
            cancelBtn.setOnClickListener(cancelListener);
        } else {
            // Dialog.cancel dismisses the dialog and fires any cancel listener; the confirm button
            // gets the same default below.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoButtonDialog.this.cancel();
                }
            });
        }

        if (confirmListener != null) {
            confirmBtn.setOnClickListener(confirmListener);
        } else {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoButtonDialog.this.cancel();
                }
            });
        }
        // Back press and outside taps both cancel by default. To change that, call setCancelParam
        // after commonOperate, because each commonOperate call sets both back to true.
        setCancelParam(true, true);
    }

    // 设置按钮文字
    public void setBtnText(int textIdCancal, int textIdConfirm) {
        // The null checks cover the one-argument constructor before commonOperate; in that case
        // the call does nothing.
        if (cancelBtn != null) {
            cancelBtn.setText(textIdCancal);
        }

        if (confirmBtn != null) {
            confirmBtn.setText(textIdConfirm);
        }
    }
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    public void setCancelParam(boolean cancelable, boolean outsideTouchable) {
        setCancelable(cancelable);// 按返回键是否取消
        setCanceledOnTouchOutside(outsideTouchable);// 触摸外部是否退出
    }


}
