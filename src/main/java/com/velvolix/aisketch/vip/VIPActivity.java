/*
 * Shows membership plans in a grid along with the days left and the selected plan's price, and
 * starts payment for that plan. Selecting a cell updates clickPos, the price and the adapter's
 * highlight. Tapping the pay area sends the price in hundredths to PayConfig.sendUfdoder. As the
 * video ad callback, the activity counts closed ads and grants one day on the second close.
 */
package com.velvolix.aisketch.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;

import java.text.DecimalFormat;

public class VIPActivity extends BaseActivity implements VideoAdCallbackForVip {
    /**
     * Each row is a plan. Column 0 is copied to openTime when paying, column 1 is the charged
     * price, and column 2 is subtracted from column 1 for the discount text.
     */
    private static final float[][] TYPE2={
            { -1,14.9f,14.9f},
            {12,13.9f,13.9f},
            { 1, 9.8f,9.8f},
            { 0, 6.9f,6.9f}};

    private VipAdapter vipAdapter;
    TextView vip_last_title1;
    private TextView vip_cost ;
    private TextView vip_favour ;
    TextView vip_last_time;
    private float[][]vipType={
            { -1,14.9f,14.9f},
            {12,13.9f,13.9f},
            { 1, 9.8f,9.8f},
            { 0, 6.9f,6.9f}};

    GridView vip_type_grid;

    private int clickPos=0;

    /**
     * Static, so it outlives the activity. startPay stores the chosen plan's column 0 here before
     * sending the order.
     */
    public static int openTime=-1;

    private int adPlayNum=0;


    DecimalFormat fnum1  = new DecimalFormat("##0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_layout);
        vipType = TYPE2;

        initView();
    }
    private void initView() {
        vip_last_title1 = findViewById(R.id.vip_last_title1);
        vip_cost = findViewById(R.id.vip_cost);
        vip_favour = findViewById(R.id.vip_favour);
        setPrice();
        vip_last_time = findViewById(R.id.vip_last_time);
        vip_last_time.setText(VIPFileUtil.get().lastTime()+"天");
        // More than 3000 days left is shown with the permanent label instead of a count.
        if(VIPFileUtil.get().lastTime()>3000){
            vip_last_time.setText("永久");
        }

        vip_type_grid = findViewById(R.id.vip_type_grid);
        vipAdapter = new VipAdapter(this ,vipType, adPlayNum);
        vip_type_grid.setAdapter(vipAdapter);
        vip_type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                clickPos=position;
                setPrice();
                vipAdapter.setClickPos(clickPos);
                vipAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.pay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPermission();
            }
        });
    }

    private void initPermission() {
        startPay();
    }

    private void startPay(){
        // The price times 100 is truncated to an int: 6.9 gives 690.
        int fee= (int)(vipType[clickPos][1]*100);
        if(VIPFileUtil.get().isVip()){
            fee=(int)(vipType[clickPos][1]*100);
        }
        openTime=(int)vipType[clickPos][0];
        PayConfig.sendUfdoder(""+fee,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        vip_last_time.setText(VIPFileUtil.get().lastTime()+"天");
        if(VIPFileUtil.get().lastTime()>3000){
            vip_last_time.setText("永久");
        }
    }

    private void setPrice(){
        if(VIPFileUtil.get().isVip()){
            vip_cost.setText(""+vipType[clickPos][1]);
            vip_favour.setVisibility(View.INVISIBLE);
        }else{
            vip_cost.setText(""+vipType[clickPos][1]);
            vip_favour.setVisibility(View.INVISIBLE);
            // Every TYPE2 row has equal columns 1 and 2, so this discount formats as 0.0.
            vip_favour.setText(getString(R.string.youhui_str,fnum1.format(vipType[clickPos][1]-vipType[clickPos][2])));
        }


    }

    @Override
    public void doAfterClose() {
        adPlayNum++;
        vipAdapter.setAdPlayNum(adPlayNum);
        vipAdapter.notifyDataSetChanged();
        // Only the second close grants the day (86400*1000 ms). Later closes in this activity are
        // counted but grant nothing.
        if(adPlayNum==2){
            VIPFileUtil.get().openVip(86400*1000);
            Toast.makeText(Myapp.context,"恭喜获得一天会员",Toast.LENGTH_SHORT).show();
        }
    }
}
