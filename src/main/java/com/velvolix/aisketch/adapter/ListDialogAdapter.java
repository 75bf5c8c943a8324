/*
 * Shows a two-row int table as a text list. Row 0 holds drawable ids and row 1 holds string ids,
 * and each column is one item. The count comes from the length of row 0, so row 1 must be at least
 * that long. A null table produces an empty list, and setmOperateList swaps in a new table.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolix.aisketch.R;

public class ListDialogAdapter extends BaseAdapter {
	final static String TAG="ListDialogAdapter";
	int[][] mOperateList;
	Context context;
	LayoutInflater inflater;
	public int[][] getmOperateList() {
		return mOperateList;
	}
	public void setmOperateList(int[][] mOperateList) {
		this.mOperateList = mOperateList;
	}
	public ListDialogAdapter(int[][] list,Context context) {
		this.context=context;
		mOperateList=list;
		this.inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		if(mOperateList!=null){
			return mOperateList[0].length;
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		if(mOperateList!=null){
			// Returns the column's drawable id, not its text id.
			return mOperateList[0][position];
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		text=(TextView) inflater.inflate(R.layout.common_list_item, null);
		if(mOperateList!=null){
			// The drawable goes at the start position. The other three positions get the
			// R.color.transparent id.
			text.setCompoundDrawablesWithIntrinsicBounds(mOperateList[0][position], R.color.transparent, R.color.transparent, R.color.transparent);
			text.setText(mOperateList[1][position]);
		}
		return text;
	}

}
