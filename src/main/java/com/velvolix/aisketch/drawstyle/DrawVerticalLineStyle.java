/*
 * Reveals one or two images column band by column band, taking their pixel grids from the
 * inherited list. drawFirstBmp and drawSecondBmp each paint every pixel of a run of paint-size
 * columns from image 0 or image 1, tracked by the cursors x and x1. Each returns false once its
 * image is done. startDraw runs one of them on a worker thread chosen by drawIndex, while
 * startDrawMuti runs the first until it finishes and then the second on the same canvas. The
 * worker sleeps sleepTime between calls and stops when a method returns false or the bitmap is
 * missing.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 纵向线性
 */
public class DrawVerticalLineStyle extends BaseDrawMutiStyle {
    public static final int MAX_IMG_NUM = 2;
    /**
     * Next column of image 0; x1 is the next column of image 1, and it starts at the paint size
     * rather than 0.
     */
    int x = 0;
    int x1 = SetInfo.get().getPaintSize();

    public DrawVerticalLineStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
    }

    private void initData() {
        x = 0;
        x1 = SetInfo.get().getPaintSize();
        // A stroke width of 1 makes each drawPoint fill a single pixel.
        mPaint.setStrokeWidth(1);
        UiUtil.setMyColorFilter(mPaint, SetInfo.get().getPaintColor());

        maxNum = MAX_IMG_NUM;
        isStop = false;
    }

    /**
     * 点滴效果,按照列绘制
     *
     * @param drawIndex
     * @param mArray
     * @param mSurfaceHolder
     * @param mTmpCanvas
     * @param mTmpBmp
     */
    public void startDraw(int drawIndex, int[][] mArray,
                          SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (isDrawing) {
            return;
        }
        if (mArray == null) {
            if (this.mArray == null) {
                return;
            }
        } else {
            setmArray(mArray);
        }
        // Only the first image clears the bitmap, so drawing index 1 afterwards layers the second
        // image over the first.
        if (drawIndex == 0) {
            eraserBg(mTmpBmp);
        }
        initData();
        isDrawing = true;
        new Thread() {
            @Override
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            boolean drawing = true;
                            if (drawIndex == 0) {
                                drawing = drawFirstBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                            } else {
                                drawing = drawSecondBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                            }
                            if (!drawing) {
                                isStop = true;
                                break;
                            }
                        } else {
                            isStop = true;
                            break;
                        }
                        try {
                            sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                isDrawing = false;
                setFinish();
            }
        }.start();
    }

    /**
     * 依次展示两张图
     *
     * @param mSurfaceHolder
     * @param mTmpCanvas
     * @param mTmpBmp
     */
    public void startDrawMuti(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (isDrawing) {
            return;
        }
        initData();
        eraserBg(mTmpBmp);

        isDrawing = true;
        new Thread() {
            @Override
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            boolean drawing = true;
                            drawing = drawFirstBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                            // Once the first image reports done, each tick moves straight on to
                            // the second; the run stops when that also returns false or the list
                            // holds fewer than two images.
                            if (!drawing) {
                                drawing = drawSecondBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                            }
                            if (!drawing) {
                                isStop = true;
                                break;
                            }
                        } else {
                            isStop = true;
                            break;
                        }
                        try {
                            sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                isDrawing = false;
                setFinish();
            }
        }.start();
    }


    public boolean drawFirstBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, final Bitmap mTmpBmp) {
        // A missing list, an empty list or a null grid means there is nothing to draw, and the run
        // ends without the final drawTmpBmp.
        if ((list == null) || (list.size() <= 0 || list.get(0).getmArray() == null)) {
            return false;
        }
        if (x<list.get(0).getWidth()) {
            // Band end is clamped to the width: with width 10, paint size 4 and x at 8, endX is
            // 10.
            int endX = x + SetInfo.get().getPaintSize() < list.get(0).getWidth() ? x + SetInfo.get().getPaintSize() : list.get(0).getWidth();
            for (int xx = x; xx < endX; xx++) {//绘制某个x的全部点
                for (int y = 0; y < list.get(0).getHeight(); y++) {
                    int color = list.get(0).getmArray()[xx][y];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    // getOffy shifts the image down on the canvas.
                    mTmpCanvas.drawPoint(xx, list.get(0).getOffy() + y, mPaint);
                }
                drawBySpeed(xx, mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
            // The cursor moves by getWidthPlusMargin, not by the band width, so when that step
            // exceeds the paint size the columns between endX and the next x stay blank.
            x = x + SetInfo.get().getWidthPlusMargin();
            return true;
        }
        drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
        return false;
    }


    public boolean drawSecondBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, final Bitmap mTmpBmp) {
        // Needs at least two images; otherwise it reports done at once.
        if (list == null || list.size() <= 1 || list.get(1).getmArray() == null) {
            return false;
        }
        if (x1<list.get(1).getWidth()) {
            int endX = x1 + SetInfo.get().getPaintSize() < list.get(1).getWidth() ? x1 + SetInfo.get().getPaintSize() : list.get(1).getWidth();
            for (int xx = x1; xx < endX; xx++) {//绘制某个x的全部点
                for (int y = 0; y < list.get(1).getHeight(); y++) {
                    int color = list.get(1).getmArray()[xx][y];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(xx, list.get(1).getOffy() + y, mPaint);
                }
                drawBySpeed(xx, mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
            // Steps the same way x does in drawFirstBmp.
            x1 = x1 + SetInfo.get().getWidthPlusMargin();
            return true;
        }
        drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
        return false;
    }

}
