package com.velvolix.aisketch.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvolix.aisketch.plugin.UnRedoPlugin;
import com.velvolix.aisketch.util.UiUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One undo step; the bitmap is written to a PNG file in the background and recycled, and later
 * read back from that file.
 */
public class UndoBean {
	private String fileCacheName;
	private Bitmap bBitmap;
	/**
	 * The write starts in the constructor, so the passed bitmap must not be used or recycled by
	 * the caller afterwards.
	 */
	Thread mThread=new Thread(){
		@Override
		public void run() {
			saveBitmapData();
		}
		
	};
	public UndoBean(Bitmap b){
		bBitmap=b;
		mThread.start();
	}

	/**
	 * The counter is static and synchronized, so two saving threads never share a name; names
	 * repeat from 1 each time the process starts.
	 */
	private static int unique = 0;
	private static synchronized String uniqueFilename() {
		unique++;
		return unique + "";
	}
	
	public Bitmap getBitmap(){
		// Waits for the background thread to finish writing the file; returns null if decoding fails.
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(!UiUtil.isStringNull(fileCacheName)){
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			FileInputStream ins = null;
			try {
				ins = new FileInputStream(fileCacheName);
				bitmap = BitmapFactory.decodeFileDescriptor(ins.getFD(), null, opts);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}else{
			return null;
		}
	}
	public void free(){
		// Deletes only the cache file; a call before saving starts removes nothing.
		if(!UiUtil.isStringNull(fileCacheName)){
			File file=new File(fileCacheName);
			file.delete();
		}
	}
	/**
	 * 保存图像数据
	 */
	private void saveBitmapData() {
		File dir = new File(UnRedoPlugin.undoPath);
		if (!dir.exists())
			dir.mkdirs();
		// The name is assigned before the file is written; getBitmap waits for this thread to end.
		fileCacheName = UnRedoPlugin.undoPath+ uniqueFilename();
		BufferedOutputStream fbos=null;
		// Bitmap -> stream
		try {
			File file = new File(fileCacheName);
			if (!file.exists())
				file.createNewFile();
			fbos = new BufferedOutputStream(
					new FileOutputStream(fileCacheName));
			if(UiUtil.isBitmapNotNull(bBitmap)){
				// PNG ignores the quality value; the bitmap is recycled right after to free
				// memory.
				bBitmap.compress(Bitmap.CompressFormat.PNG, 100, fbos);
				bBitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fbos!=null){
				try {
					fbos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
