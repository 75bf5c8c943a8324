/*
 * Shows each row of textArray as a label. Column 0 is a string resource id stored as any object
 * whose toString parses to an int. Column 1 is a name compared with RecordPaintInstance's
 * textTypeName. The matching row is drawn red and all others grey.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.RecordPaintInstance;

public class TextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Object[][] textArray;
	public TextAdapter(Context context, Object[][] textInfoArray) {
		inflater = LayoutInflater.from(context);
		textArray=textInfoArray;
	}
	@Override
	public int getCount() {
		return textArray.length;
	}
	@Override
	public Object getItem(int position) {
		return textArray[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=inflater.inflate(R.layout.text_layout, null);
		TextView tv=(TextView) v.findViewById(R.id.text);
		// parseInt throws NumberFormatException if column 0 is not numeric. The parsed int is used
		// as a string resource id.
		tv.setText(Integer.parseInt(textArray[position][0].toString()));
		if(RecordPaintInstance.getInstance().textTypeName.equals(textArray[position][1].toString())){
			tv.setTextColor(0xffda241a);
		}else{
			tv.setTextColor(0xff666666);
		}
		return v;
	}
}
