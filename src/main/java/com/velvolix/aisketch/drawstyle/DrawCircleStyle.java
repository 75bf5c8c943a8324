/*
 * Reveals a bitmap from its centre outward through a mask. shadeBitmap covers the image, and each
 * step strokes a circle on it with the CLEAR transfer mode, punching a transparent ring through
 * which the colour-filtered source shows. startDraw configures the mask and starts a thread that
 * calls drawCircle every sleepTime milliseconds until the radius reaches half the shorter side.
 * The last call leaves the finished picture in the temporary canvas, and the thread then calls
 * setFinish.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 画圆样式
 */

public class DrawCircleStyle extends BaseDrawStyle {

    /**
     * Current ring radius in mask pixels; setBitmap and a replay both reset it to 1.
     */
    int radius = 1;//半径
    int halfWidth;
    int halfHeight;
    private Bitmap bitmap;
    Bitmap shadeBitmap;
    Canvas shadeCanvas;
    Paint shadePaint;
    Paint bitPaint = new Paint();

    public DrawCircleStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
    }

    /**
     * Frees the previous source and mask before taking the new bitmap, then builds a mask of the
     * same size. The ring centre is (halfWidth, halfHeight), e.g. 800 x 600 gives (400, 300).
     */
    public void setBitmap(Bitmap bitmap) {
        UiUtil.clearBmp(this.bitmap);
        UiUtil.clearBmp(shadeBitmap);
        this.bitmap = bitmap;
        radius = 1;
        mSrcBmWidth = bitmap.getWidth();
        mSrcBmHeight = bitmap.getHeight();
        maxWidth = mSrcBmWidth;
        maxHeight = mSrcBmHeight;
        Constant.OFFSET_Y = (Myapp.getmSHeight() - mSrcBmHeight) / 2;
        if (Constant.OFFSET_Y < 0) {
            Constant.OFFSET_Y = 0;
        }
        halfWidth = mSrcBmWidth / 2;
        halfHeight = mSrcBmHeight / 2;

        shadeBitmap = Bitmap.createBitmap(mSrcBmWidth, mSrcBmHeight, Bitmap.Config.ARGB_8888);
        shadeBitmap.eraseColor(0xffffffff);//填充颜色  
        shadeCanvas = new Canvas();
        shadeCanvas.setBitmap(shadeBitmap);
        shadePaint = new Paint();//遮罩画笔的样式和Xfermode都在这里设置  
        shadePaint.setAntiAlias(true);//消除锯齿  
        shadePaint.setDither(true);//防抖动  
        shadePaint.setStyle(Paint.Style.STROKE);//只画轮廓，不填充  
        shadePaint.setStrokeWidth(SetInfo.get().getPaintSize());//设置线宽  
        shadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  //画全透明的圆 
        shadePaint.setAlpha(0); //设置为0(100%透明)  

        UiUtil.setMyColorFilter(bitPaint, SetInfo.get().getPaintColor());
    }

    @Override
    public boolean haveData() {
        return UiUtil.isBitmapNotNull(bitmap);
    }

    /**
     * Ignored while a run is active. A null resBitmap replays the current bitmap from radius 1, or
     * returns if none was ever set.
     */
    public void startDraw(final Bitmap resBitmap, final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas, final Bitmap mTmpBmp) {
        if (isDrawing) {
            return;
        }
        if (resBitmap == null) {
            if (bitmap == null) {
                return;
            }
            radius = 1;
        } else {
            setBitmap(resBitmap);
        }

        // Refills the mask with the background colour, replacing the white from setBitmap, and
        // re-reads stroke width and colour so that settings changed since setBitmap apply to this
        // run.
        shadeBitmap.eraseColor(SetInfo.get().getBgColor());
        shadePaint.setStrokeWidth(SetInfo.get().getPaintSize());//设置线宽  
        UiUtil.setMyColorFilter(bitPaint, SetInfo.get().getPaintColor());
        isStop = false;
        // Set before the thread starts so that a second call made meanwhile returns at once.
        isDrawing = true;
        new Thread() {
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            if (!drawCircle(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                isStop = true;
                                break;
                            } else {
                                try {
                                    sleep(sleepTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A released target bitmap ends the run, as finishing does.
                            isStop = true;
                            break;
                        }
                    }

                }
                isDrawing = false;
                setFinish();
            }
        }.start();
    }


    /**
     * Each call clears one ring and posts the temporary bitmap, then the source at the offset,
     * then the mask over it, directly to the surface. With 800 x 600 the limit is 300, so a step
     * of 5 draws rings at radius 1, 6, ..., 296, and the next call, at 301, ends the run.
     */
    public boolean drawCircle(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        //宽高一半中的较小值作为最大半径
        int maxRadius = halfWidth > halfHeight ? halfHeight : halfWidth;
        if (radius < maxRadius) {
            shadeCanvas.drawCircle(halfWidth, halfHeight, radius, shadePaint);  //在遮罩上清除一圈圆环  
            radius += SetInfo.get().getWidthPlusMargin();

            Canvas c = mSurfaceHolder.lockCanvas();
            if (c == null) {// surface gone: the frame is skipped
                return true;
            }
            c.drawBitmap(mTmpBmp, 0, 0, bgPaint);
            c.drawBitmap(bitmap, 0, Constant.OFFSET_Y, bitPaint);
            c.drawBitmap(shadeBitmap, 0, Constant.OFFSET_Y, mPaint);
            mSurfaceHolder.unlockCanvasAndPost(c);
            return true;
        } else {
            // The composite is written to the temporary canvas only here, so the finished reveal
            // persists after the run; returning false ends the thread's loop.
            mTmpCanvas.drawBitmap(bitmap, 0, Constant.OFFSET_Y, bitPaint);
            mTmpCanvas.drawBitmap(shadeBitmap, 0, Constant.OFFSET_Y, mPaint);
            return false;
        }
    }


}
