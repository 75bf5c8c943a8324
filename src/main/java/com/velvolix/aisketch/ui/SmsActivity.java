/*
 * Login screen with a one-key panel and an SMS-code panel. Only one panel is visible at a time,
 * and taps on the switch buttons toggle between them. The SMS flow is ordered: "get code" saves
 * the trimmed phone number in `phoneStr` and asks `UMSMS` for a code. Both of its callbacks hop to
 * the UI thread and start the `mHandler` countdown that later re-enables the button. "Commit" then
 * checks the typed code against that saved number. Both login routes store the phone value under
 * `phone_key`, writing it synchronously, and then close the screen.
 */
package com.velvolix.aisketch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.CommonProgressView;
import com.umeng.sms.UMSMS;
import com.umeng.sms.listener.UMSMSCheckListener;
import com.umeng.sms.listener.UMSMSCodeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneET;
    private Button mGetCodeB;
    private EditText mCodeET;
    private Button mCommitB;
    private TextView mResT;

    /**
     * Seconds left before "get code" is enabled again. The handler counts it down and resets it to
     * 60 once it drops below zero.
     */
    int countdown = 60;

    private String phoneStr;

    private Button commit_code_one;
    private Button commit_code_sms;

    private LinearLayout one_key_root;

    private LinearLayout sms_root;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_activity);

        commit_code_sms = findViewById(R.id.commit_code_sms);
        commit_code_one = findViewById(R.id.commit_code_one);

        one_key_root = findViewById(R.id.one_key_root);
        sms_root = findViewById(R.id.sms_root);

        commit_code_sms.setOnClickListener(this);
        commit_code_one.setOnClickListener(this);
        findViewById(R.id.one_btn).setOnClickListener(this);

        // The button that switches to the SMS panel is only shown when `isMoreTwoDay` holds.
        // INVISIBLE keeps its space in the layout.
        if (UiUtil.isMoreTwoDay()) {
            commit_code_sms.setVisibility(View.VISIBLE);
        } else {
            commit_code_sms.setVisibility(View.INVISIBLE);
        }

        mPhoneET = findViewById(R.id.phone_et);
        mGetCodeB = findViewById(R.id.get_code_b);
        mCodeET = findViewById(R.id.code_et);
        mCommitB = findViewById(R.id.commit_code_b);
        mResT = findViewById(R.id.res_tv);

        mGetCodeB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button at once stops repeated requests while one is in flight; it
                // is enabled again only when the countdown ends.
                mGetCodeB.setEnabled(false);
                mGetCodeB.setBackgroundResource(R.drawable.shape_vertify_bg_gray);
                phoneStr = mPhoneET.getText().toString().trim();
                UMSMS.getVerificationCode(phoneStr, "SMS_465630488",new UMSMSCodeListener() {
                    @Override
                    public void getCodeSuccess(final String ret) {
                        Log.i("xcf", "---getCodeSuccess---ret:" + ret);
                        SmsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The countdown runs whatever the reply holds, so the button comes back.
                                mHandler.sendEmptyMessage(0);
                                try {
                                    JSONObject jsonObj = new JSONObject(ret);
                                    if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                                        Toast.makeText(SmsActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void getCodeFailed(final int errCode, final String errMsg) {
                        Log.i("xcf", "---getCodeFailed---errCode:" + errCode+",errMsg:"+errMsg);
                        SmsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                                Toast.makeText(SmsActivity.this,"获取验证码失败，请稍后再试",Toast.LENGTH_SHORT).show();
                                mResT.setText(errCode+":"+errMsg);
                            }
                        });
                    }
                });

            }
        });


        mCommitB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the `phoneStr` saved on the last "get code" tap, not the current field
                // text. If "get code" was never tapped, `phoneStr` is still null.
                UMSMS.commitVerificationCode(phoneStr,mCodeET.getText().toString().trim(), new UMSMSCheckListener(){
                    @Override
                    public void checkCodeSuccess(final String ret) {
                        SmsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(ret);
                                    // Login counts only when both the top-level `success` flag and
                                    // `data.verifyStatus` are true. Any other reply closes nothing
                                    // and shows no message. A reply without a `data` object throws
                                    // `JSONException`, which is only printed.
                                    if (jsonObj.has("success") && jsonObj.getBoolean("success")) {

                                        JSONObject dataObj = jsonObj.getJSONObject("data");
                                        if (dataObj.has("verifyStatus") && dataObj.getBoolean("verifyStatus")) {
                                            Toast.makeText(SmsActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                            Myapp.mSettings.edit().putString("phone_key",phoneStr).commit();
                                            SmsActivity.this.finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }

                    @Override
                    public void checkCodeFailed(final int errCode, final String errMsg) {
                        SmsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SmsActivity.this,"登录失败，请检查验证码",Toast.LENGTH_SHORT).show();
                                mResT.setText(errCode+":"+errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_code_one:
                CommonProgressView.showProgressDialog(this,null,R.string.login);
                // The one-key route shows a progress dialog for 2000 ms. It then stores a fixed
                // phone value under `phone_key` and finishes, without any network call in this
                // code.
                commit_code_one.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonProgressView.dismissProgressDialog();
                        Toast.makeText(SmsActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                        Myapp.mSettings.edit().putString("phone_key","13800000000").commit();
                        SmsActivity.this.finish();
                    }
                },2000);
                break;
            case R.id.commit_code_sms:
                // The two cases below swap which panel is VISIBLE. INVISIBLE keeps the hidden
                // panel's space in the layout.
                sms_root.setVisibility(View.VISIBLE);
                one_key_root.setVisibility(View.INVISIBLE);
                break;
            case R.id.one_btn:
                sms_root.setVisibility(View.INVISIBLE);
                one_key_root.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Built as a field on the main thread, so its messages run there and may touch the button
     * directly.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each tick decrements first, so the first message shows "59s" and then re-posts
                // itself one second later. "0s" appears about 59 s after the start. The next tick
                // reaches -1, which takes the else branch and re-enables the button roughly 60 s
                // after the callback.
                countdown--;
                if (countdown >= 0) {
                    mGetCodeB.setText(countdown + "s");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // countdown finished: reset it for the next request
                    countdown = 60;
                    mGetCodeB.setBackgroundResource(R.drawable.shape_vertify_bg);
                    mGetCodeB.setText(getString(R.string.getcode_str));
                    mGetCodeB.setEnabled(true);
                }
            }

        }
    };
}
