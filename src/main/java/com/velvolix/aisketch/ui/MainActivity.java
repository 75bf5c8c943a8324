/*
 * Shows the home grid of drawing types and routes each tap to a drawing screen, the hand-draw
 * screen, the login screen or the VIP screen. `onCreateView` first runs `initData`, which sets the
 * shared `UiUtil.autoRecord` flag and the drawing helpers, and then binds the views. A tap is
 * checked for login first, then dispatched on `Constant.ITEM_INFO`. Destroying the fragment
 * empties the app's temp folder on storage.
 */
package com.velvolix.aisketch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.linecutfeng.lowpoly.LowPoly;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ImageTypeSelectAdapter;
import com.velvolix.aisketch.bitmaputils.BitmapToAscii;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.fragment.BaseFragment;
import com.velvolix.aisketch.util.FileUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.vip.VIPActivity;
import com.velvolix.aisketch.vip.VIPFileUtil;

import java.io.File;

public class MainActivity extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {


    private GridView image_list;

    private Button opus_btn;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so files under the temp folder do not outlive this screen.
        String dirPath = UiUtil.getSdPath(context) + "/aisketch/temp/";
        FileUtil.deleteFileInFolder(new File(dirPath));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container,false);
        initData();
        initView(view);
        return view;
    }


    public void aboutUs(View view) {
        Intent intent = new Intent(context,SettingActivity.class);
        startActivity(intent);
    }


    private void initData() {
        // Reads the saved auto-record setting, defaulting to false when it was never stored.
        UiUtil.autoRecord = Myapp.mSettings.getBoolean("auto_record_key",false);
        BitmapToAscii.initBase();
        LowPoly.initData();
    }

    private void initView(View view) {
        image_list = view.findViewById(R.id.image_list);
        ImageTypeSelectAdapter adapter = new ImageTypeSelectAdapter(context);
        image_list.setAdapter(adapter);
        image_list.setOnItemClickListener(this);

        opus_btn = view.findViewById(R.id.bottom_opus_btn);
        opus_btn.setOnClickListener(this);

        // The button takes a third of the screen width, and its height keeps a 251:64
        // width-to-height ratio. For example, a 1080 px wide screen gives 360 px, and 360 * 64 /
        // 251 = 91 px after integer division. Multiplying before dividing avoids losing precision
        // to truncation.
        int width = Myapp.getmSWidth() / 3;
        int height = width * 64 / 251;
        opus_btn.getLayoutParams().width = width;
        opus_btn.getLayoutParams().height = height;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item needs a login, so a tap without one shows a hint and opens the SMS login
        // screen instead.
        if (UiUtil.isPhoneNull()) {
            Toast.makeText(context,R.string.login_first_str,Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context,SmsActivity.class);
            startActivity(intent);
            return;
        }
        // Column 2 of the tapped row picks the case: any value of zero or more is a draw type,
        // passed with the sub type from column 3. The value -1 opens free hand drawing, and
        // anything below -1 only shows a "more coming" toast.
        if (Constant.ITEM_INFO[position][2] >= 0) {
            if (VIPFileUtil.get().isVip()) {
                startActivity(Constant.ITEM_INFO[position][2],Constant.ITEM_INFO[position][3]);
            } else if (UiUtil.isMoreTwoDay()) {
                Intent intent = new Intent(context,VIPActivity.class);
                startActivity(intent);
            } else {
                startActivity(Constant.ITEM_INFO[position][2],Constant.ITEM_INFO[position][3]);
            }
        } else if (Constant.ITEM_INFO[position][2] == -1) {
            Intent intent = new Intent(context,HandDrawActivity.class);
            startActivity(intent);
        } else {
            UiUtil.showToast(context,R.string.image_more_str);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_opus_btn) {
            Intent intent = new Intent(context,DraftGatherActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Packs the type pair into the `draw_type` and `draw_sub_type` extras that `AutoDrawActivity`
     * receives.
     */
    private void startActivity(int drawType, int drawSubType) {
        Intent intent = new Intent(context,AutoDrawActivity.class);
        intent.putExtra("draw_type", drawType);
        intent.putExtra("draw_sub_type", drawSubType);
        startActivity(intent);
    }
}
