/*
 * Paints a pixel grid point by point, first in horizontal bands from top to bottom and then in
 * vertical bands from left to right over the first pass. startDraw loads the grid, clears the
 * temporary bitmap, resets both counters and starts a thread that calls drawColorLine every
 * sleepTime milliseconds until both passes report done, then calls setFinish. Each band is
 * paint-size rows or columns thick, and the next band starts getWidthPlusMargin further on.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 先横向后纵向逐行绘制
 */

public class DrawHVLineStyle extends BaseDrawStyle {
    /**
     * Top row of the next horizontal band; x is the left column of the next vertical band.
     */
    int y = 0;//行
    int x;//列

    boolean horialDrawing = true;
    boolean verticalDrawing = true;

    public DrawHVLineStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
    }


    private void initData() {
        y = 0;
        x = 0;
        isStop = false;
        mPaint.setStrokeWidth(1);
        UiUtil.setMyColorFilter(mPaint, SetInfo.get().getPaintColor());
    }


    /**
     * Ignored while a run is active; a null resArray redraws the grid already loaded, or returns
     * if there is none.
     */
    public void startDraw(final int[][] resArray, final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas, final Bitmap mTmpBmp) {
        if (isDrawing) {
            return;
        }
        if (resArray == null) {
            if (mArray == null) {
                return;
            }
        } else {
            setmArray(resArray);
        }
        eraserBg(mTmpBmp);
        initData();
        isDrawing = true;
        new Thread() {
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;

                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            if (!drawColorLine(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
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
     * The vertical pass starts only once the horizontal one returns false; the method returns
     * false only when both are finished, which stops the thread.
     */
    public boolean drawColorLine(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        horialDrawing = drawHorialLine(mSurfaceHolder, mTmpCanvas, mTmpBmp);//绘制水平
        if (!horialDrawing) {
            verticalDrawing = drawVerticalLine(mSurfaceHolder, mTmpCanvas, mTmpBmp);//绘制垂直
        }
        if (!horialDrawing && !verticalDrawing) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return 是否仍在绘制
     */
    private boolean drawHorialLine(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {

        // Example: height 100, paint size 3 and step 5 draw rows 0-2, 5-7, ..., 95-97; at y = 100
        // the final frame is posted and false is returned. Near the end endY is clamped, so y = 98
        // would stop at row 100.
        if (y < mSrcBmHeight) {

            int endY;
            if (y + SetInfo.get().getPaintSize() < mSrcBmHeight) {
                endY = y + SetInfo.get().getPaintSize();
            } else {
                endY = mSrcBmHeight;
            }

            for (int i = y; i < endY; i++) {
                for (int j = 0; j < mSrcBmWidth; j++) {
                    // The grid is indexed [x][y], so j is the column and i the row; the configured
                    // alpha then replaces the pixel's own alpha.
                    int color = mArray[j][i];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(j, Constant.OFFSET_Y + i, mPaint);
                }
                drawBySpeed(i, mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
            y += SetInfo.get().getWidthPlusMargin();
            return true;
        } else {
            drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
            return false;
        }


    }


    /**
     * @return 是否仍在绘制
     */
    private boolean drawVerticalLine(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        // Same banding as the horizontal pass, but by columns, reading mArray[i][j] and drawing
        // each column from top to bottom.
        if (x < mSrcBmWidth) {
            int endX;
            if (x + SetInfo.get().getPaintSize() < mSrcBmWidth) {
                endX = x + SetInfo.get().getPaintSize();
            } else {
                endX = mSrcBmWidth;
            }

            for (int i = x; i < endX; i++) {
                for (int j = 0; j < mSrcBmHeight; j++) {
                    int color = mArray[i][j];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(i, Constant.OFFSET_Y + j, mPaint);
                }
                // Frame posting is keyed to the column index here, so at speed 2 columns 0, 4 and
                // 8 trigger a post.
                drawBySpeed(i, mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }

            x += SetInfo.get().getWidthPlusMargin();
            return true;

        } else {
            drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
            return false;
        }

    }
}
