/*
 * Plays animated drawings onto an offscreen ARGB bitmap and posts that bitmap to a SurfaceView. An
 * integer drawType picks one of eight style objects: 4, 5, 6, 7, 8 and 12 have their own styles, 9
 * to 11 and 13 to 15 use the bitmap style, and every other value uses the point style. The shared
 * bitmap and canvas are created only in surfaceChanged, so a draw call made before then passes
 * nulls to the style. Each style gets the holder, canvas and bitmap. playFinish forwards the
 * finish of a drawing to the registered AutoDrawInteface.
 */
package com.velvolix.aisketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvolix.aisketch.drawstyle.BaseDrawStyle;
import com.velvolix.aisketch.drawstyle.DrawBitmapStyle;
import com.velvolix.aisketch.drawstyle.DrawCircleStyle;
import com.velvolix.aisketch.drawstyle.DrawHVLineStyle;
import com.velvolix.aisketch.drawstyle.DrawHorizalLineStyle;
import com.velvolix.aisketch.drawstyle.DrawPointSpaceStyle;
import com.velvolix.aisketch.drawstyle.DrawPointStyle;
import com.velvolix.aisketch.drawstyle.DrawSquareStyle;
import com.velvolix.aisketch.drawstyle.DrawVerticalLineStyle;
import com.velvolix.aisketch.myinterface.AutoDrawInteface;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

public class DrawOutlineView extends SurfaceView implements SurfaceHolder.Callback,DrawModeInterface{

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Made once, at the first surface size, and kept after that; later size changes do not resize
	 * it.
	 */
	private Bitmap mTmpBmp;
	private Canvas mTmpCanvas;
	private Paint mPaint = new Paint();

	private int mWidth,mHeight;
	private DrawPointStyle pointStyle;
	private DrawSquareStyle squareStyle;
	private DrawHVLineStyle hvLineStyle;
	private DrawHorizalLineStyle horizalLineStyle;
	private DrawVerticalLineStyle verticalLineStyle;
	private DrawPointSpaceStyle pointSpaceStyle;
	private DrawBitmapStyle bitmapStyle;
	private DrawCircleStyle circleStyle;
	
	/**
	 * Defaults to 0, which routes every dispatch to the point style.
	 */
	private int drawType=0;
	
	/**
	 * True only between surfaceChanged and surfaceDestroyed.
	 */
	public boolean isReady = false;
	public Bitmap getmTmpBmp() {
		return mTmpBmp;
	}

	public DrawOutlineView(Context context) {
		super(context);
		init(context);
	}
	public DrawOutlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Only the point style is told the type; every other style is chosen by switching on drawType.
	 */
	public void setDrawType(int type){
		this.drawType = type;
		pointStyle.setStyle(type);
		
	}
	private AutoDrawInteface drawInteface;
	public void setDrawInteface(AutoDrawInteface drawInteface) {
		this.drawInteface = drawInteface;
	}
	/**
	 * Each style is created once per view and receives this view; the point style also needs the
	 * context.
	 */
	private void init(Context context) {
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		pointStyle = new DrawPointStyle(context,this);
		squareStyle = new DrawSquareStyle(this);
		hvLineStyle = new DrawHVLineStyle(this);
		horizalLineStyle = new DrawHorizalLineStyle(this);
		verticalLineStyle = new DrawVerticalLineStyle(this);
		pointSpaceStyle = new DrawPointSpaceStyle(this);
		bitmapStyle = new DrawBitmapStyle(this);
		circleStyle = new DrawCircleStyle(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		// Restarts the style that surfaceDestroyed stopped, if drawType has not changed in
		// between.
		getCurrStyle().setIsStop(false);
		this.mWidth = width;
		this.mHeight = height;
		initData();
		// Posts the kept bitmap, so a recreated surface shows the drawing made so far.
		Canvas canvas = holder.lockCanvas();
		canvas.drawBitmap(mTmpBmp, 0, 0, mPaint);
		holder.unlockCanvasAndPost(canvas);
		isReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isReady = false;
		// Only the style current at this moment is stopped.
		getCurrStyle().setIsStop(true);
	}

	private void initData() {

		// An existing bitmap is reused, but the canvas is built again for each surface change.
		if (!UiUtil.isBitmapNotNull(mTmpBmp)) {
			mTmpBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			mTmpBmp.eraseColor(Color.WHITE);
		}
		mTmpCanvas = new Canvas(mTmpBmp);
	}

	/**
	 * Only types 4, 5 and 7 keep lists that can be removed from; any other type ignores the call.
	 */
	public void removeData(int index) {
		switch (drawType) {
		case 4:
			horizalLineStyle.removeFromList(index);
			break;
		case 5:
			verticalLineStyle.removeFromList(index);
			break;
		case 7:
			pointSpaceStyle.removeFromList(index);
			break;
		default:
			break;
		}
	}
	/**
	 * The bitmap and circle styles do not receive the speed.
	 */
	public void setSpeed(int sp){
		pointStyle.setSpeed(sp);
		horizalLineStyle.setSpeed(sp);
		verticalLineStyle.setSpeed(sp);
		hvLineStyle.setSpeed(sp);
		squareStyle.setSpeed(sp);
		pointSpaceStyle.setSpeed(sp);
		
	}
	/**
	 * This crops the drawn area from the style's extents. Zero extents fall back to the view size,
	 * and oversized ones to the bitmap size, which a later surface change doesn't alter.
	 */
	public Bitmap getImgZoneBmp() {
		int cutWidth = 0,cutHieght=0,offY=0;
		cutWidth = getCurrStyle().getMaxWidth();
		cutHieght = getCurrStyle().getMaxHeight();
		offY = getCurrStyle().getOffY();
		if(cutWidth ==0){
			cutWidth = mWidth;
		}
		if(cutHieght==0){
			cutHieght = mHeight;
		}
		// Clamping to the bitmap matters because the bitmap keeps its first size while mWidth and
		// mHeight follow the surface.
		if(cutWidth>=mTmpBmp.getWidth()){
			cutWidth = mTmpBmp.getWidth();
		}
		if(cutHieght>=mTmpBmp.getHeight()){
			cutHieght = mTmpBmp.getHeight();
		}
		// If the crop is the full bitmap in both directions, one row is taken off its height.
		if(cutWidth == mTmpBmp.getWidth()&&cutHieght ==mTmpBmp.getHeight()){
			cutHieght = cutHieght -1;
		}
		// Keeps the crop inside the bitmap below offY. For example, a 1080x1920 bitmap with zero
		// extents and offY 200 gives 1080x1920, then 1919, then 1720, so the crop is (0, 200,
		// 1080, 1720).
		if(offY +cutHieght>mTmpBmp.getHeight()){
			cutHieght = mTmpBmp.getHeight() - offY ;
		}
		Log.i("xcf", "------offy:"+offY+",cutHieght:"+cutHieght+",bmp.height:"+mTmpBmp.getHeight());
		return Bitmap.createBitmap(mTmpBmp, 0, offY, cutWidth, cutHieght);
	}
	
	/**
	 * @return 0 when there is no data, 1 when drawing started, 2 when already drawing
	 */
	public int toStartPlay() {
		// Stays 2 when the style is already drawing. A style with no data opens the select dialog,
		// which needs drawInteface to be set.
		int result = 2;
		switch (drawType) {
		case 7:
			if (!pointSpaceStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!pointSpaceStyle.isDrawing()) {
				pointSpaceStyle.startDrawMuti(mSurfaceHolder, mTmpCanvas, mTmpBmp);
				result = 1;
			}
			break;
		case 5:
			if (!verticalLineStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!verticalLineStyle.isDrawing()) {
				verticalLineStyle.startDrawMuti(mSurfaceHolder, mTmpCanvas, mTmpBmp);
				result = 1;
			}
			break;
		case 4:
			if (!horizalLineStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!horizalLineStyle.isDrawing()) {
				horizalLineStyle.startDrawMuti(mSurfaceHolder, mTmpCanvas,  mTmpBmp);
				result = 1;
			}
			break;
		case 8:
			if (!squareStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!squareStyle.isDrawing()) {
				// The cast picks the int[][] overload; haveData has just confirmed the style holds
				// data to play.
				squareStyle.startDraw((int[][]) null, mSurfaceHolder, mTmpCanvas, mTmpBmp);
				result = 1;
			}
			break;
		case 6:
			if (!hvLineStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!hvLineStyle.isDrawing()) {
				hvLineStyle.startDraw((int[][]) null, mSurfaceHolder, mTmpCanvas,  mTmpBmp);
				result = 1;
			}
			break;
		case 12:
			if (!circleStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!circleStyle.isDrawing()) {
				circleStyle.startDraw(null, mSurfaceHolder, mTmpCanvas, mTmpBmp);
				result = 1;
			}
			break;
		// Any type not listed above, including 9 to 11 and 13 to 15, uses the point style here.
		default:
			if (!pointStyle.haveData()) {
				drawInteface.showSelectDialog();
				return 0;
			}
			if (!pointStyle.isDrawing()) {
				pointStyle.startDraw((int[][]) null, drawType, mSurfaceHolder, mTmpCanvas,
						mTmpBmp);
				result = 1;
			}
			break;
		}
		return result;
	}
	/**
	 * Returns true when the style has no data, without opening the select dialog. A drawing style
	 * returns its own setPlayPause result. An idle style with data starts drawing and the method
	 * returns false.
	 */
	public boolean playPause() {
		boolean paused = false;
		switch (drawType) {
		case 7:
			if (!pointSpaceStyle.haveData()) {
				return true;
			}
			if (pointSpaceStyle.isDrawing()) {
				paused = pointSpaceStyle.setPlayPause();
			}else {
				pointSpaceStyle.startDrawMuti(mSurfaceHolder, mTmpCanvas, mTmpBmp);
				paused = false;
			}
			break;
		case 5:
			if (!verticalLineStyle.haveData()) {
				return true;
			}
			if (verticalLineStyle.isDrawing()) {
				paused = verticalLineStyle.setPlayPause();
			}else {
				verticalLineStyle.startDrawMuti(mSurfaceHolder, mTmpCanvas,  mTmpBmp);
				paused = false;
			}
			break;
		case 4:
			if (!horizalLineStyle .haveData()) {
				return true;
			}
			if (horizalLineStyle .isDrawing()) {
				paused = horizalLineStyle .setPlayPause();
			}else {
				horizalLineStyle.startDrawMuti(mSurfaceHolder, mTmpCanvas,  mTmpBmp);
				paused = false;
			}
			break;
		case 8:
			if (!squareStyle.haveData()) {
				return true;
			}
			if (squareStyle.isDrawing()) {
				paused = squareStyle.setPlayPause();
			}else {
				squareStyle.startDraw((int[][]) null, mSurfaceHolder, mTmpCanvas,  mTmpBmp);
				paused = false;
			}
			break;
		case 6:
			if (!hvLineStyle.haveData()) {
				return true;
			}
			if (hvLineStyle.isDrawing()) {
				paused = hvLineStyle.setPlayPause();
			}else {
				hvLineStyle.startDraw((int[][]) null, mSurfaceHolder, mTmpCanvas,  mTmpBmp);
				paused = false;
			}
			break;
		case 12:
			if (!circleStyle.haveData()) {
				return true;
			}
			if (circleStyle.isDrawing()) {
				paused = circleStyle.setPlayPause();
			}else {
				circleStyle.startDraw(null, mSurfaceHolder, mTmpCanvas, mTmpBmp);
				paused = false;
			}
			break;
		default:
			if(!pointStyle.haveData()){
				return true;
			}
			if(pointStyle.isDrawing()){
				paused = pointStyle.setPlayPause();
			}else {
				pointStyle.startDraw((int[][]) null, drawType, mSurfaceHolder, mTmpCanvas, mTmpBmp);
				paused = false;
			}
			break;
		}
		return paused;
	}
	/**
	 * The key reaches only the styles for 4, 5 and 7. The circle and bitmap styles draw from bmp
	 * and ignore the list.
	 */
	public void startDraw(int key,int[][] list,Bitmap bmp) {
		switch (drawType) {
		case 7:
			pointSpaceStyle.startDraw(key,list,mSurfaceHolder, mTmpCanvas,mTmpBmp);
			break;
		case 5:
			verticalLineStyle.startDraw(key,list,mSurfaceHolder,mTmpCanvas,mTmpBmp);
			break;
		case 4:
			horizalLineStyle .startDraw(key, list, mSurfaceHolder, mTmpCanvas,mTmpBmp);
			break;
		case 8:
			squareStyle.startDraw(list,mSurfaceHolder,mTmpCanvas,mTmpBmp);
			break;
		case 6:
			hvLineStyle.startDraw(list, mSurfaceHolder,mTmpCanvas,mTmpBmp);
			break;
		case 12:
			circleStyle.startDraw(bmp, mSurfaceHolder, mTmpCanvas, mTmpBmp);
			break;
		// image based modes
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
			bitmapStyle.drawBitmap(bmp, mSurfaceHolder, mTmpCanvas, mTmpBmp);
			break;
		default:
			pointStyle.startDraw(list,drawType,mSurfaceHolder, mTmpCanvas, 
					mTmpBmp);
			break;
		}
	}
	/**
	 * Uses the same mapping as startDraw; the surface callbacks and getImgZoneBmp use it to reach
	 * the active style.
	 */
	public BaseDrawStyle getCurrStyle() {
		switch (drawType) {
		case 7:
			return pointSpaceStyle;
		case 5:
			return verticalLineStyle;
		case 4:
			return horizalLineStyle;
		case 8:
			return squareStyle;
		case 6:
			return hvLineStyle;
		case 12:
			return circleStyle;
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
			return bitmapStyle;
		default:
			return pointStyle;
		}
	}
	/**
	 * Wipes the shared bitmap, but resets only the point style's own state.
	 */
	public void clear() {
		UiUtil.clearBmp(mTmpBmp);
		if (pointStyle != null) {
			pointStyle.clear();
		}
	}

	@Override
	public void playFinish() {
		// With no listener set, the finish is dropped.
		if(drawInteface!=null){
			drawInteface.drawFinish();
		}
	}
}
