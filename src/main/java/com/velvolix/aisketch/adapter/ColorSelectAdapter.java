/*
 * Feeds a grid of color cells taken straight from Constant.COLORS. Each square block is one tenth
 * of the screen width left after a 66dp margin.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.util.UiUtil;

/** 颜色选择adapter */
public class ColorSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int width;

	public ColorSelectAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Example: if the screen is 1080px wide and dp2px(66) gives 198, each block is (1080 -
		// 198) / 10 = 88px.
		width = (Myapp.getmSWidth() - UiUtil.dp2px(66)) / 10;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.select_color_item, null);
		ImageButton colorBlock = ((ImageButton) convertView
				.findViewById(R.id.color_block));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorBlock.getLayoutParams();
		params.width = params.height = width;
		colorBlock.setLayoutParams(params);
		// Made non-focusable and non-clickable so taps fall through to the grid's item click
		// handling instead of being taken by the button.
		colorBlock.setFocusable(false);
		colorBlock.setClickable(false);
		// Color.GRAY draws the eraser icon and -2 draws the palette icon; any other value fills
		// the block with that color.
		if (Constant.COLORS[position] == Color.GRAY) {
			colorBlock.setBackgroundResource(R.drawable.eraser);
		} else if (Constant.COLORS[position] == -2) {
			colorBlock.setBackgroundResource(R.drawable.icon_palette);
		} else {
			colorBlock.setBackgroundColor(Constant.COLORS[position]);
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return Constant.COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return Constant.COLORS.length;
	}

}
