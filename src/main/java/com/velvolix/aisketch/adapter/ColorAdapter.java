/*
 * Supplies square color swatches to an AdapterView from one of two fixed palettes. Each cell tints
 * a block image with its color, except the -2 entry, which shows a palette icon instead.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvolix.aisketch.R;

public class ColorAdapter extends BaseAdapter {
	/**
	 * Default palette, used by the two-argument constructor. Its last entry 0xfffffffe is the int
	 * -2, the marker that getView draws as a palette icon.
	 */
	private static final int[] COLOR1 = new int[] {0xffffffff, 0xffcaccc9,
			0xff65a0c0, 0xffebd771, 0xffe6a297, 0xff4968a1, 0xff7d9e45,
			0xff765a8d, 0xff317448, 0xffbc5a3d, 0xff5d4942, Color.BLACK,
			0xfffffffe };
	/**
	 * Longer palette chosen by the three-argument constructor; it also ends with the -2 marker.
	 */
	private static final int[] COLOR2 = new int[] {0xffffffff, 0xffc2bdc3,
			0xff65a0c0, 0xffebd771, 0xffe6a297, 0xff4968a1, 0xff7d9e45,
			0xffbc5a3d, 0xffca6b8d, 0xff017335, 0xff5d4942, 0xff30004a,
			0xff1d2087, 0xffa40000, Color.BLACK, 0xfffffffe };
	private int[] mcolor = COLOR1;// 存放颜色
	/**
	 * Side length in pixels; 0 keeps the size from the item layout.
	 */
	private int mW;// 色块边长
	private LayoutInflater inflater;

	public ColorAdapter(Context context, int width) {
		mW = width;
		inflater = LayoutInflater.from(context);
	}

	public ColorAdapter(Context context, int count, int width) {
		mcolor = COLOR2;
		mW = width;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mcolor.length;
	}

	@Override
	public Object getItem(int position) {
		return position < mcolor.length ? mcolor[position] : 0;
	}

	@Override
	public long getItemId(int position) {
		return position < mcolor.length ? mcolor[position] : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.color_item_layout, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.color_item);
		if(mW!=0){
			iv.setLayoutParams(new LinearLayout.LayoutParams(mW, mW));
		}
		if (position < mcolor.length) {
			// For the marker entry the palette icon replaces the tinted block, and the foreground
			// image is cleared to transparent.
			if (mcolor[position] == -2) {
				iv.setBackgroundResource(R.drawable.icon_palette);
				iv.setImageResource(R.color.transparent);
			} else {
				iv.setBackgroundResource(R.drawable.change_color_block_bg);
				iv.setImageResource(R.drawable.change_color_block);
				// The color filter tints the shared block drawable, so one drawable serves every
				// color.
				iv.setColorFilter(mcolor[position]);
			}
		}
		return iv;
	}
}
