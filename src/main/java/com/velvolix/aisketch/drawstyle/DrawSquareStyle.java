/*
 * Reveals a color grid band by band, as filled squares whose side is the current paint size.
 * startDraw loads a new grid or reuses the one held, resets the row y and clears the target
 * bitmap. A worker thread then calls drawColorBlock until it returns false. Each call paints one
 * band across the width, with each square colored from the grid cell at its top-left corner, and
 * moves y down by the paint size. When y reaches the grid height the final bitmap is shown and the
 * run ends.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 方块样式
 */
public class DrawSquareStyle extends BaseDrawStyle {
    /**
     * Top row of the band drawn next; initData resets it to 0.
     */
    int y = 0;

    public DrawSquareStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
        // Filled, so each block is a solid rectangle.
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void initData() {
        isStop = false;
        y = 0;
        UiUtil.setMyColorFilter(mPaint, SetInfo.get().getPaintColor());
    }

    /**
     * 按照每一行绘制色块
     *
     * @param mArray
     * @param mSurfaceHolder
     * @param mTmpCanvas
     * @param mTmpBmp
     */
    public void startDraw(int[][] mArray,
                          SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (isDrawing) {
            return;
        }
        // With a null array the grid already held is drawn again; with no grid at all, nothing
        // starts.
        if (mArray == null) {
            if (this.mArray == null) {
                return;
            }
        } else {
            setmArray(mArray);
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
                            if (!drawColorBlock(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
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
     * 绘制色块
     *
     */
    public boolean drawColorBlock(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        for (int x = 0; x < mSrcBmWidth; x = x + SetInfo.get().getPaintSize()) {//绘制当前行的一个色块
            int color = mArray[x][y];
            mPaint.setColor(color);
            mPaint.setAlpha(SetInfo.get().getPaintAlpha());
            // Squares at the right and bottom edges are clipped: with width 10 and paint size 4,
            // squares start at x 0, 4 and 8, and the last one ends at 10 instead of 12.
            int x1 = Math.min(mSrcBmWidth, x + SetInfo.get().getPaintSize());
            int y1 = Math.min(mSrcBmHeight, y + SetInfo.get().getPaintSize());
            mTmpCanvas.drawRect(x, y + Constant.OFFSET_Y, x1, y1 + Constant.OFFSET_Y, mPaint);
            // Slow speeds refresh after every block and speeds from 3 up once per row.
            if (speed < 3){
                drawBySpeed(x, mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }

        }
        if (speed >= 3 ){
            drawBySpeed(y, mSurfaceHolder, mTmpCanvas, mTmpBmp);
        }
        // With height 10 and size 4, y goes 0, 4 and 8; the step to 12 shows the final bitmap and
        // returns false.
        y = y + SetInfo.get().getPaintSize();
        if (y < mSrcBmHeight) {
            return true;
        }
        drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
        return false;
    }


}
