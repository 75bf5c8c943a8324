/*
 * Launch screen that shows a privacy-policy consent dialog until the user agrees, then runs a
 * five-step countdown before opening HomeActivity. A consent flag in Myapp.mSettings controls
 * every route to HomeActivity: the Handler's countdown, a tap on the countdown text and a return
 * to the activity all go through startActivity(), which does nothing while the flag is false. The
 * Handler's MESSAGE ticks are the only timer, so removing them stops the countdown.
 */
package com.velvolix.aisketch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.dialog.TwoButtonDialog;

public class FirstActivity extends BaseActivity {
    private RelativeLayout ad_root;
    private TextView symmetry_count;
    public static final int MESSAGE = 0;
    /**
     * Ticks left. Each MESSAGE decrements it before it is shown, so starting at 5 the label reads
     * 4, 3, 2, 1, 0, and the fifth message opens the home screen about four seconds after the
     * first.
     */
    private int count = 5;
    Handler mHandler;
    private int sloganHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.first_layout);
        ad_root = findViewById(R.id.ad_root);
        symmetry_count = findViewById(R.id.symmetry_count);
        symmetry_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the pending tick so the countdown cannot reach startActivity() a second
                // time after this tap.
                mHandler.removeMessages(MESSAGE);
                startActivity();
            }
        });
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MESSAGE){
                    symmetry_count.setVisibility(View.VISIBLE);
                    count = count - 1;
                    symmetry_count.setText(getString(R.string.second, count));
                    if (count > 0){
                        sendEmptyMessageDelayed(MESSAGE,1000);
                    }else{
                        startActivity();
                    }
                }
            }
        };
        showSecretDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops ticking while hidden; onRestart then decides whether to leave, and the count does
        // not resume.
        mHandler.removeMessages(MESSAGE);
    }


    private void showSecretDialog() {
        if (Myapp.mSettings.getBoolean("agree_protoco_key", false)) { // 已同意隐私政策
            mHandler.sendEmptyMessage(MESSAGE);
            return;
        }
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setShowAd(false);
        dialog.commonOperate(2, R.string.protoco_secret_content, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Declining closes the launch screen with the consent flag still false.
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Myapp.mSettings.edit().putBoolean("agree_protoco_key", true)
                                .commit();
                        Myapp.initRes(Myapp.context);
                        dialog.dismiss();
                        // The flag is written before the first tick, so the final check in
                        // startActivity() passes; ticks begin 1.5 s after agreeing instead of at
                        // once.
                        mHandler.sendEmptyMessageDelayed(MESSAGE,1500);
                    }
                });
        dialog.setBtnText(R.string.i_not_agree, R.string.i_agree);
        dialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startActivity();
    }


    private void startActivity(){
            if (Myapp.mSettings.getBoolean("agree_protoco_key", false)) {
                startActivity(new Intent(this, HomeActivity.class));
                this.finish();
            }
    }
}
