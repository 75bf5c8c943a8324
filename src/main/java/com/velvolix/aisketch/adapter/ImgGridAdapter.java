/*
 * Keeps an in-memory list of bitmaps for a grid where each cell has a close button. Callers append
 * with addToList, replace everything with refreshList, or cap the size with refreshLastData. clear
 * and refreshLastData pass each bitmap they drop to UiUtil.clearBmp. A tap on a cell's close
 * button removes that entry, reports its position to the ImgCloseCallback and redraws the grid.
 */
package com.velvolix.aisketch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

import java.util.ArrayList;

public class ImgGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int width;
	private ImgCloseCallback callback;
	private ArrayList<Bitmap> imgList =new ArrayList<>();
	public ImgGridAdapter( Context context,ImgCloseCallback callback) {
		inflater = LayoutInflater.from(context);
		this.callback=callback;
		// A quarter of the screen width left after 64dp.
		width=(Myapp.getmSWidth()- UiUtil.dp2px(64))/4;
	}

	public void addToList(Bitmap bmp){
		if(imgList!=null){
			imgList.add(bmp);
		}
	}
	/**
	 * The last entry is replaced once the list is full. With limitSize 4 and four entries, the
	 * fourth is removed and cleared before the new bitmap is appended, so the size stays 4.
	 */
	public void refreshLastData(int limitSize,Bitmap bmp){
		if(imgList!=null && imgList.size()>=limitSize){
			UiUtil.clearBmp(imgList.remove(imgList.size()-1));
		}
		imgList.add(bmp);
	}
	public void refreshList(Bitmap bmp){
		if(imgList !=null){
			clear();
			imgList.add(bmp);
		}
	}
	public int getListSize(){
		return imgList.size();
	}
	/**
	 * Removes entries from the front one at a time and releases each bitmap as it goes.
	 */
	public void clear(){
		if(!UiUtil.isListNull(imgList)){
			while(imgList.size()>0){
				UiUtil.clearBmp(imgList.remove(0));
			}
		}
	}

	@Override
	public int getCount() {
		return imgList.size();
	}
	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, and convertView is ignored.
		View myView=inflater.inflate(R.layout.img_item_layout, null);
		ImageView img=(ImageView) myView.findViewById(R.id.img_item);
		img.setImageBitmap(imgList.get(position));
		
		img=(ImageView) myView.findViewById(R.id.img_close);
		// The listener captures the position at bind time. The notifyDataSetChanged after a
		// removal rebinds the cells, so each one gets its new index.
		img.setOnClickListener(new MyClickListener(position));
		
		return myView;
	}
	
	class MyClickListener implements View.OnClickListener{
		int pos;
		MyClickListener(int pos){
			this.pos=pos;
		}
		@Override
		public void onClick(View v) {
			// Removal happens only when a callback is set. The list entry is dropped before the
			// callback is told the position.
			if(callback!=null){
				imgList.remove(pos);
				callback.deleteImg(pos);
				notifyDataSetChanged();
			}
		}
	}
	
	public interface ImgCloseCallback{
		public void deleteImg(int pos);
	}
}
