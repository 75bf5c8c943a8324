/*
 * Draws one or two stored grids band by band from the top, each at its own offset taken from its
 * list entry; y tracks the first entry and y1 the second. startDraw draws a single entry picked by
 * drawIndex, 0 for the first and any other value for the second. It clears the temporary bitmap
 * only for 0, so the second image overlays the first. startDrawMuti draws the first and then the
 * second in one thread, and each run ends with setFinish once its draw method returns false.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 横向逐行绘制
 */

public class DrawHorizalLineStyle extends BaseDrawMutiStyle {
    int y = 0;   //行
    /**
     * The second grid's first band starts at row paint size instead of row 0; initData resets it
     * to that value.
     */
    int y1 = SetInfo.get().getPaintSize();
    public static final int MAX_IMG_NUM = 2;

    public DrawHorizalLineStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
    }

    private void initData() {
        y = 0;
        y1 = SetInfo.get().getPaintSize();

        mPaint.setStrokeWidth(1);
        UiUtil.setMyColorFilter(mPaint, SetInfo.get().getPaintColor());
        // Runs after setmArray in startDraw, so the grid just added was placed under the capacity
        // already held, which is also 2 by default.
        maxNum = MAX_IMG_NUM;

        isStop = false;
    }


    /**
     * A non-null resArray goes through the inherited setmArray into the list, replacing the second
     * entry if two are already held.
     */
    public void startDraw(final int drawIndex, final int[][] resArray, final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas, final Bitmap mTmpBmp) {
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
        if (drawIndex == 0) {
            eraserBg(mTmpBmp);
        }


        initData();
        isDrawing = true;
        new Thread() {
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            if (drawIndex == 0) {
                                if (!drawFirstBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                    isStop = true;
                                    break;
                                }
                            } else {

                                if (!drawSecondBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                    isStop = true;
                                    break;
                                }
                            }
                            // Reached only after a step that returned true; a finished step breaks
                            // out first.
                            try {
                                sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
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
     * 先画第一张，画完后再画第二张
     */
    public void startDrawMuti(final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas, final Bitmap mTmpBmp) {
        // Uses the grids already in the list and loads none itself; the bitmap is cleared once for
        // both images.
        if (isDrawing) {
            return;
        }
        initData();
        eraserBg(mTmpBmp);
        isDrawing = true;
        new Thread() {
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            // After the first image is done, every step still calls drawFirstBmp,
                            // which posts the temporary bitmap again and returns false before
                            // drawSecondBmp draws the next band.
                            if (!drawFirstBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                if (!drawSecondBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                    isStop = true;
                                    break;
                                }
                            }
                            try {
                                sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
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
     * 绘制第一张图片
     *
     * @return 是否仍在绘制
     */
    public boolean drawFirstBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {

        // An empty list, or a first entry without a grid, returns false, which ends the run at
        // once.
        if (list != null && list.size() > 0 && list.get(0).getmArray() != null) {
            if (y < list.get(0).getHeight()) {
                int endY;
                // Clamps the band at the bottom edge: height 100 and paint size 3 with y = 98 draw
                // rows 98 and 99 only.
                if (y + SetInfo.get().getPaintSize() < list.get(0).getHeight()) {
                    endY = y + SetInfo.get().getPaintSize();
                } else {
                    endY = list.get(0).getHeight();
                }

                for (int i = y; i < endY; i++) {
                    for (int j = 0; j < list.get(0).getWidth(); j++) {
                        // Grids are indexed [x][y], so j is the column and i the row; the
                        // configured alpha overrides the pixel's own alpha.
                        int color = list.get(0).getmArray()[j][i];
                        mPaint.setColor(color);
                        mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                        mTmpCanvas.drawPoint(j, list.get(0).getOffy() + i, mPaint);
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
        return false;
    }

    /**
     * 绘制第二张图片
     *
     * @return 是否仍在绘制
     */
    public boolean drawSecondBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        // Needs at least two entries; with only one, false is returned at once and the run ends.
        if (list != null && list.size() > 1 && list.get(1).getmArray() != null) {
            if (y1 < list.get(1).getHeight()) {
                int endY;
                if (y1 + SetInfo.get().getPaintSize() < list.get(1).getHeight()) {
                    endY = y1 + SetInfo.get().getPaintSize();
                } else {
                    endY = list.get(1).getHeight();
                }

                for (int i = y1; i < endY; i++) {
                    for (int j = 0; j < list.get(1).getWidth(); j++) {
                        int color = list.get(1).getmArray()[j][i];
                        mPaint.setColor(color);
                        mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                        mTmpCanvas.drawPoint(j, list.get(1).getOffy() + i, mPaint);
                    }
                    drawBySpeed(i, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                }
                y1 += SetInfo.get().getWidthPlusMargin();
                return true;
            } else {
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                return false;
            }
        }
        return false;
    }
}
