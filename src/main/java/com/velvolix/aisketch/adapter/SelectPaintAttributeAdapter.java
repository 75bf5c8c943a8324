/*
 * Lists the drawable ids in attributeArray as icons, each forced to 25dp square. getItem returns
 * null and getItemId returns 0 for every position, so callers must use the clicked position to
 * index the array themselves.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

public class SelectPaintAttributeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int[] attributeArray;
	private Context mContext;
	public SelectPaintAttributeAdapter(
			Context context,int[] pArray) {
		mContext=context;
		inflater = LayoutInflater.from(context);
		attributeArray=pArray;
	}
	@Override
	public int getCount() {
		return attributeArray.length;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.check_mode_item, null);
		ImageView img=(ImageView) view.findViewById(R.id.imageView);
		// The cast requires the image's parent in check_mode_item to be a RelativeLayout. The
		// height copies the computed width to keep the icon square.
		RelativeLayout.LayoutParams l=(RelativeLayout.LayoutParams) img.getLayoutParams();
		l.width= UiUtil.dp2px(25);
		l.height=l.width;
		img.setLayoutParams(l);
		img.setImageResource(attributeArray[position]);
		return view;
	}
}
