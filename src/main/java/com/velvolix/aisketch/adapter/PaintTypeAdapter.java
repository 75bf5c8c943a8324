/*
 * Shows one 30dp icon per row of paintRes. Column 0 of a row is the drawable, and column 1 is the
 * paint type value compared against paintType. The row whose value matches gets a highlight
 * background. setPaintType only stores the new value, so the highlight moves on the next getView
 * call.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

public class PaintTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int[][] paintRes;
	private int size;
	private int paintType;

	public void setPaintType(int paintType) {
		this.paintType = paintType;
	}

	public PaintTypeAdapter(Context context, int[][] paintInfoArray,int curType) {
		inflater = LayoutInflater.from(context);
		size = UiUtil.dp2px(30);
		paintRes=paintInfoArray;
		paintType=curType;
	}
	@Override
	public int getCount() {
		return paintRes.length;
	}
	@Override
	public Object getItem(int position) {
		return paintRes[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position, so a highlight from an earlier bind never
		// carries over to another row.
		View view=inflater.inflate(R.layout.check_paint_layout, null);
		ImageView imgView=(ImageView) view.findViewById(R.id.imageView);
		// The cast requires the image's parent in check_paint_layout to be a LinearLayout.
		LinearLayout.LayoutParams l=(LinearLayout.LayoutParams) imgView.getLayoutParams();
		l.width=size;
		l.height=size;
		imgView.setLayoutParams(l);
		imgView.setImageResource(paintRes[position][0]);
		if(paintType== paintRes[position][1]){
			imgView.setBackgroundResource(R.drawable.shape_textpop_editbg);
		}
		return view;
	}

}
