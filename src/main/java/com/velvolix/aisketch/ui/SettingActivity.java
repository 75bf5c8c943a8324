/*
 * Settings page that shows a guest or member label and opens the legal pages, feedback, app
 * recommendations, VIP purchase and login. Every clickable row sends its taps to `onClick`, which
 * switches on the view id. Logout clears the stored `phone_key` value and refreshes the label at
 * once. The label is also refreshed on each resume, so a login made on another screen shows up
 * when the user returns.
 */
package com.velvolix.aisketch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.fragment.BaseFragment;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.vip.VIPActivity;

public class SettingActivity extends BaseFragment implements View.OnClickListener {

    private Button logout;

    private TextView avatar_text;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_layout, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView vip_layout = view.findViewById(R.id.vip_layout);
        ImageView line8 = view.findViewById(R.id.line8);
        // The VIP row and its divider line appear only when `isMoreTwoDay` holds. Otherwise both
        // are GONE, so they take no space.
        if (UiUtil.isMoreTwoDay()) {
            vip_layout.setVisibility(View.VISIBLE);
            line8.setVisibility(View.VISIBLE);
        } else {
            vip_layout.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
        }
        avatar_text = view.findViewById(R.id.avatar_text);
        logout = view.findViewById(R.id.logout);
        logout.setOnClickListener(this);
        view.findViewById(R.id.protoco).setOnClickListener(this);
        view.findViewById(R.id.secret).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.app_recommend).setOnClickListener(this);
        vip_layout.setOnClickListener(this);
        view.findViewById(R.id.avator_layout).setOnClickListener(this);
    }

    public void userProtoco(View view) {
        Intent intent =new Intent(context,SimpleWebView.class);
        String url = "http://docs.example/ql/aisketch_user.html";
        intent.putExtra("url",url);
        startActivity(intent);
    }

    public void userSecret(View view) {
        Intent intent =new Intent(context,SimpleWebView.class);
        String url = "http://docs.example/ql/aisketch_secret.html";
        intent.putExtra("url",url);
        startActivity(intent);
    }

    public void feedback(View view) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        startActivity(intent);
    }

    public void appRecommend(View view) {
        Intent intent = new Intent(context, AppRecommend.class);
        startActivity(intent);
    }

    public void startVip(View view) {
        Intent intent = new Intent(context, VIPActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the refresh when `onResume` comes before `initView` has bound the
        // views.
        if (logout != null && avatar_text != null) {
            setAvatar();
        }
    }

    /**
     * The label follows `UiUtil.isPhoneNull`: the guest text when it is true, the member text
     * otherwise.
     */
    private void setAvatar() {
        if (UiUtil.isPhoneNull()) {
            avatar_text.setText(R.string.youke);
        } else {
            avatar_text.setText(R.string.vip_user);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                if (UiUtil.isPhoneNull()) {
                    Toast.makeText(context,"您还没有登录",Toast.LENGTH_SHORT).show();
                } else {
                    // Writes an empty string rather than removing the key, using a synchronous
                    // `commit` so that the following `setAvatar` re-reads the login state after
                    // the write.
                    Myapp.mSettings.edit().putString("phone_key","").commit();
                    setAvatar();
                }
                break;
            case R.id.protoco:
                userProtoco(v);
                break;
            case R.id.secret:
                userSecret(v);
                break;
            case R.id.feedback:
                feedback(v);
                break;
            case R.id.app_recommend:
                appRecommend(v);
                break;
            case R.id.vip_layout:
                startVip(v);
                break;
            case R.id.avator_layout:
                // The avatar row opens SMS login only for a user who is not logged in; a logged-in
                // user just gets a toast.
                if (UiUtil.isPhoneNull()) {
                    Intent intent = new Intent(context,SmsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context,"您已登录",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
