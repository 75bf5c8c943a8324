/*
 * Holds the state and helpers shared by the animated draw styles: a pixel grid indexed [x][y], the
 * size maxima, the paints, and speed settings that decide how often frames are posted and how long
 * each step sleeps. A subclass runs a background thread that loops while isStop and isPause are
 * false, draws into a temporary bitmap and posts it to the SurfaceHolder through drawTmpBmp. The
 * thread ends by calling setFinish, which forwards to DrawModeInterface.playFinish. setmArray also
 * writes the shared Constant.OFFSET_Y, which the drawing code uses as the image's top edge.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

import java.lang.reflect.Array;

/**
 * Shared state for the draw styles; the flags are written by the drawing thread and the caller,
 * volatile so that each sees the other's writes (a paused thread waits on isPause).
 */
public class BaseDrawStyle {
    protected static final int COUNT = 100;
    protected int[][] mArray;
    protected int mSrcBmHeight;
    protected int mSrcBmWidth;
    protected int maxWidth = 0;
    protected int maxHeight = 0;
    protected int mCount = COUNT;
    /**
     * Milliseconds a drawing thread sleeps between steps; setSpeed sets it and drawBySpeed
     * overwrites it again.
     */
    protected int sleepTime = 20;
    protected int speed = 2;
    volatile boolean isDrawing = false;
    volatile boolean isStop = false;
    volatile boolean isPause = false;
    static final int BASE_NUM = 30;
    protected Paint bgPaint;
    protected Paint mPaint;
    DrawModeInterface modeInterface;

    public BaseDrawStyle(DrawModeInterface drawModeInterface) {
        modeInterface = drawModeInterface;

        setPaint();

    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getOffY() {
        return Constant.OFFSET_Y;
    }

    public boolean haveData() {
        return mArray != null && mArray.length > 0;
    }

    /**
     * Sets both flags together: true makes the drawing loops exit, and false clears the pause as
     * well as the stop.
     */
    public void setIsStop(boolean stop) {
        isPause = stop;
        isStop = stop;
    }


    public boolean isDrawing() {
        return isDrawing;
    }

    public boolean isPlaying() {
        return !isStop && !isPause;
    }


    public boolean isPause() {
        return !isStop && isPause;
    }


    /**
     * Toggles the pause flag and returns the new value, so true means now paused; a drawing thread
     * checks it between steps.
     */
    public boolean setPlayPause() {
        isPause = !isPause;

        return isPause;
    }


    /**
     * Accepts 1, 2, 4 or 8; for example 4 gives mCount 300 and sleepTime 20. Any other value is
     * stored as speed but leaves mCount and sleepTime unchanged.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        switch (speed) {
            case 1:
                mCount = (int) (COUNT * 0.5f);
                sleepTime = 40;
                break;
            case 2:
                mCount = COUNT;
                sleepTime = 20;
                break;
            case 4:
                mCount = (int) (COUNT * 3f);
                sleepTime = 20;
                break;
            case 8:
                mCount = (int) (COUNT * 5f);
                sleepTime = 10;
                break;

        }
    }

    /**
     * Builds a fresh grid of source.length by source[0].length and copies every cell, so source
     * must be non-empty and every row at least as long as the first.
     */
    protected void cloneArray(int[][] source) {
        mArray = null;
        System.gc();
        int[] dimensions = {
                source.length, source[0].length
        };
        mArray = (int[][]) Array.newInstance(int.class, dimensions);
        for (int m = 0; m < source.length; m++) {
            for (int n = 0; n < source[0].length; n++) {
                mArray[m][n] = source[m][n];
            }
        }
    }


    public void setFinish() {
        if (modeInterface != null) {
            modeInterface.playFinish();
        }
    }

    private void setPaint() {
        bgPaint = new Paint();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(SetInfo.get().getPaintColor());
    }


    /**
     * The outer length is taken as the width and the first row's length as the height. The offset
     * centres the image and is clamped at 0, e.g. screen 1000 and height 1200 give -100, stored as
     * 0.
     */
    public void setmArray(int[][] mArray) {
        this.mArray = mArray;
        mSrcBmWidth = mArray.length;
        mSrcBmHeight = mArray[0].length;
        maxWidth = mSrcBmWidth;
        maxHeight = mSrcBmHeight;
        Constant.OFFSET_Y = (Myapp.getmSHeight() - mSrcBmHeight) / 2;
        if (Constant.OFFSET_Y < 0) {
            Constant.OFFSET_Y = 0;
        }
    }

    /**
     * 实时修改颜色
     */
    protected int color(int color) {
        // Keeps the RGB channels and swaps in the configured paint alpha.
        int r = Color.red(color);      //将color分解为r,g,b
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(SetInfo.get().getPaintAlpha(), r, g, b);  //重新按照新的透明度组成新的颜色
    }

    protected void drawBySpeed(int y, SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        // Posts a frame only on rows that are multiples of speed * 2, e.g. rows 0, 4 and 8 at
        // speed 2, so faster speeds post fewer frames.
        if (y % (speed * 2) == 0) {
            drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
        }
        switch (speed) {
            case 1:
                sleepTime = 20;

                break;
            case 2:
                sleepTime = 10;

                break;
            case 4:
                sleepTime = 5;

                break;
            case 8:
                sleepTime = 0;

                break;
        }
    }

    protected void drawBySpeedForPointSpace(int y, SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (y % (speed * 2) == 0) {
            drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
        }

    }

    /**
     * lockCanvas returns null when the surface is not available; the exception that follows is
     * caught and printed, and that frame is dropped.
     */
    protected void drawTmpBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        try {
            Canvas c = mSurfaceHolder.lockCanvas();
            c.drawBitmap(mTmpBmp, 0, 0, bgPaint);
            mSurfaceHolder.unlockCanvasAndPost(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void eraserBg(Bitmap mTmpBmp) {
        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
            mTmpBmp.eraseColor(SetInfo.get().getBgColor());
        }
    }


}
