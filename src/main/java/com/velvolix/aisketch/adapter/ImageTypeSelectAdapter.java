/*
 * Supplies grid cells for the fixed table Constant.ITEM_INFO, one square image per row plus a
 * badge that is shown or hidden per row. getView reuses recycled views through a ViewHolder kept
 * in the view's tag and sizes the image only when a cell is first built. On every call it then
 * sets the image from column 0 and the badge from column 2 together with UiUtil.isMoreTwoDay().
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.util.UiUtil;

public class ImageTypeSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int itemSize;

	public ImageTypeSelectAdapter(
			Context context) {
		inflater = LayoutInflater.from(context);
		// Two columns share the screen width left after 60dp. For example, a 1080px screen where
		// dp2px(60) returns 180 gives (1080-180)/2 = 450px.
		itemSize=(Myapp.getmSWidth()-UiUtil.dp2px(60))/2;
	}
	@Override
	public int getCount() {
		return Constant.ITEM_INFO.length;
	}
	@Override
	public Object getItem(int position) {
		return Constant.ITEM_INFO[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.image_list_item, null);
			holder.root=(CardView) convertView.findViewById(R.id.item_root);
			holder.iv=(ImageView) convertView.findViewById(R.id.item_image);
			holder.tv=(TextView) convertView.findViewById(R.id.item_text);
			holder.vip=(ImageView) convertView.findViewById(R.id.item_vip);
			// Sizing happens only on creation. Recycled views keep the size they already have.
			holder.iv.getLayoutParams().width=itemSize;
			holder.iv.getLayoutParams().height=itemSize;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// A column-2 value of zero or less always hides the badge. A positive value shows it only
		// while UiUtil.isMoreTwoDay() is true. INVISIBLE keeps the badge's layout space either
		// way.
		if(Constant.ITEM_INFO[position][2]<=0){
			holder.vip.setVisibility(View.INVISIBLE);
		}else{
			if(UiUtil.isMoreTwoDay()){
				holder.vip.setVisibility(View.VISIBLE);
			}else{
				holder.vip.setVisibility(View.INVISIBLE);
			}
		}
		holder.iv.setVisibility(View.VISIBLE);
		holder.iv.setImageResource(Constant.ITEM_INFO[position][0]);
		// The label is hidden on every bind and is never given text.
		holder.tv.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	class ViewHolder{
		public CardView root;
		public ImageView iv;
		public TextView tv;
		public ImageView vip;
	}
}
