/*
 * Keeps the current drawing settings in one lazily created shared object: stroke color plus a
 * remembered previous color, text color, typeface, size and alpha. initParam restores the same
 * defaults as the field initializers. Alpha is stored as 0–255 but read and written by callers as
 * a 0–100 rate.
 */
package com.velvolix.aisketch.bean;

import android.graphics.Color;
import android.graphics.Typeface;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.dialog.TextPopWindow;

public class RecordPaintInstance {
	public int preColor=0xff000000;
	public int color=0xff000000;
	public int textColor=0xff777777;
	public String textTypeName= TextPopWindow.textArray[0][1].toString();
	public Typeface textType=getTextFace(textTypeName);
	public int size=3;
	public int alpha=255;
	static RecordPaintInstance recordPaintInstance;
	public static RecordPaintInstance getInstance(){
		if(recordPaintInstance==null)
			recordPaintInstance=new RecordPaintInstance();
		return recordPaintInstance;
	}
	public void initParam(){
		preColor=0xff000000;
		color=0xff000000;
		textColor= 0xff777777;
		textTypeName= TextPopWindow.textArray[0][1].toString();
		textType=getTextFace(textTypeName);
		size=3;
		alpha = 255;
	}
	/**
	 * Loads the typeface from the app assets. Any exception is printed and null is returned.
	 */
	public static Typeface getTextFace(String fileName){
		Typeface ft=null;
		try {
			ft = Typeface.createFromAsset(Myapp.context.getAssets(),fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ft;
	}

	public void setColor(int color) {
		// Color.GRAY is never kept as preColor, so resumeColor can return from it to the last
		// other color.
		if(this.color!=Color.GRAY){
			preColor=this.color;
		}
		this.color = color;
	}
	/**
	 * Undoes only a switch to Color.GRAY. Any other current color is left as it is.
	 */
	public void resumeColor(){
		if(color==Color.GRAY){
			color=preColor;
		}
	}
	/**
	 * For example, an alpha of 128 gives 128/255 ≈ 0.502, which truncates to 50.
	 */
	public int getAlphaRate(){
		return (int)((alpha *1.0f/255)*100);
	}
	/**
	 * Truncation means a round trip can drift. A rate of 50 gives 127.5, stored as 127, and
	 * reading it back gives 49. Inputs above 100 produce values over 255.
	 */
	public void setAlpha(int a) {
		this.alpha = (int)((1.0f*a/100)*255);
	}
	public int getAlpha() {
		return alpha;
	}
}
