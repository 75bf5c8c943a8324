/*
 * Lists membership offers, one row per entry of a float table, showing each row's duration, its
 * price or a free label, and a highlighted background for the row at clickPos.
 */
package com.velvolix.aisketch.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolix.aisketch.R;

import java.text.DecimalFormat;

public class VipAdapter extends BaseAdapter {

    public static final int OPEN_DAY = 7;
    /**
     * Each row is {months, price, flag}: months 0 means a day-based offer and -1 a lifetime one;
     * flag 0 means free.
     */
    float[][] vipType;
    LayoutInflater inflater;
    /**
     * fnum prints whole numbers, e.g. 3.0 gives "3"; fnum1 keeps one decimal, e.g. 25 gives "25.0"
     * and 12.34 gives "12.3".
     */
    DecimalFormat fnum = new DecimalFormat("##0");
    DecimalFormat fnum1 = new DecimalFormat("##0.0");
    /**
     * Row given the selected background; starts at the first row.
     */
    int clickPos = 0;
    /**
     * Kept for callers; getView does not read it.
     */
    int adPlayNum = 0;

    public VipAdapter(Context context, float[][] vipType, int adPlayNum) {
        //　初始化
        inflater = LayoutInflater.from(context);
        //　绑定数据
        this.adPlayNum = adPlayNum;
        this.vipType = vipType;
    }

    public int getAdPlayNum() {
        return adPlayNum;
    }

    public void setAdPlayNum(int adPlayNum) {
        this.adPlayNum = adPlayNum;
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    @Override
    public int getCount() {
        return vipType.length;
    }

    @Override
    public Object getItem(int position) {
        return vipType[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载Item布局
        View view = inflater.inflate(R.layout.vip_item_layout, null);
        //　初始化控件
        View root = view.findViewById(R.id.vip_root);
        // A fresh row is inflated on every call and convertView is not reused, so a hidden
        // currency sign never carries over to another position.
        TextView time = view.findViewById(R.id.vip_item_time);
        TextView pay = view.findViewById(R.id.vip_item_pay);
        TextView pay_old = view.findViewById(R.id.vip_item_pay_old);
        TextView pay_fuhao = view.findViewById(R.id.vip_item_pay_fuhao);
        // Day offers: {0, price, 0} shows 1天 and any nonzero flag shows OPEN_DAY, i.e. 7天; a row
        // like {3, 25, 1} shows 3个月.
        if (vipType[position][0] == 0) {
            if (vipType[position][2] == 0) {
                time.setText(1 + "天");
            } else {
                time.setText(OPEN_DAY + "天");
            }
        } else if (vipType[position][0] == -1) {
            time.setText("永久会员");
        } else {
            time.setText(fnum.format(vipType[position][0]) + "个月");
        }
        // Both branches format alike: free rows hide the currency sign and show a 15-size label,
        // priced rows show fnum1's price at size 23.
        if (VIPFileUtil.get().isVip()) {
            //如果是VIP,显示价格
            if(vipType[position][2] == 0){
                pay_fuhao.setVisibility(View.GONE);
                pay.setTextSize(15);
                pay.setText("免费获取");
            }else {
                pay.setTextSize(23);
                pay.setText("" + fnum1.format(vipType[position][1]));
            }

        } else {
            //如果不是VIP,显示价格
            if(vipType[position][2] == 0){
                pay_fuhao.setVisibility(View.GONE);
                pay.setTextSize(15);
                pay.setText("免费获取");
            }else {
                pay.setTextSize(23);
                pay.setText("" + fnum1.format(vipType[position][1]));
            }
        }
        // setClickPos alone does not redraw; the highlight moves once rows are rebuilt.
        if (position == clickPos) {
            root.setBackgroundResource(R.drawable.shape_vip_select_bg);
        } else {
            root.setBackgroundResource(R.drawable.shape_vip_bg);
        }

        // 返回视图
        return view;
    }
}
