/*
 * Reveals a color grid one cell at a time, each time taking an unvisited cell on the smallest
 * square ring around the previously drawn cell, so the picture spreads outward from a starting
 * corner. startDraw loads or restores the grid, prepares the paint and starts a worker thread that
 * calls drawPoint repeatedly with sleepTime pauses. Each drawPoint call pulls up to mCount cells
 * through getNextPoint. getNextPoint asks getNearestPoint for the next cell, which is marked -2 in
 * mArray. drawPoint paints the cells on the off-screen canvas and then posts that bitmap to the
 * surface with a pen image at the last cell. The run ends once no unvisited cell remains or the
 * bitmap is missing.
 */
package com.velvolix.aisketch.drawstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.CommenUtils;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 逐点
 */
public class DrawPointStyle extends BaseDrawStyle {
    /**
     * Pen image, requested at 20 by 20 from getRatioBitmap, drawn so its bottom-left corner sits
     * on the last painted cell.
     */
    private Bitmap mPaintBmp;
    /**
     * Grid from the last setmArray call, kept so startDraw can run again with a null array by
     * passing it to cloneArray once more.
     */
    private int[][] mSpareArray;

    /**
     * Cell drawn last; the ring search for the next cell is centered on it.
     */
    private MyData mLastPoint = new MyData();

    public DrawPointStyle(Context context, DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
        initData(context);
    }

    //类型
    private int style = 0;

    /**
     * The chosen style is read by initInfo and drawPoint; startDraw's own style parameter shadows
     * this field and only affects its mCount check.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    private void initData(Context context) {
        // Releases any earlier pen image through clearBmp before loading a new one.
        UiUtil.clearBmp(mPaintBmp);
        mPaintBmp = CommenUtils.getRatioBitmap(context, R.drawable.paint, 20, 20);


        // Moves the search start back to (0,0) when the kept point lies outside the current grid
        // size.
        if (mLastPoint.point.x > mSrcBmWidth || mLastPoint.point.y > mSrcBmHeight) {
            mLastPoint.init();
        }
    }

    /**
     * Clears the target bitmap and takes stroke width and color filter from the current SetInfo;
     * style 9 uses round caps, so each drawn point is a disk rather than a square.
     */
    public void initInfo(Bitmap mTmpBmp) {
        eraserBg(mTmpBmp);
        mPaint.setStrokeWidth(SetInfo.get().getPaintSize());
        UiUtil.setMyColorFilter(mPaint, SetInfo.get().getPaintColor());
        if (style == 9){
            mPaint.setStrokeCap(Paint.Cap.ROUND );
        }
    }

    @Override
    public void setmArray(int[][] mArray) {
        this.mSpareArray = mArray;
        cloneArray(mArray);
        // The first index is x and the second y, so width is the outer length and height the inner
        // length; an empty outer array throws at mArray[0].
        mSrcBmWidth = mArray.length;
        mSrcBmHeight = mArray[0].length;
        // Centers the grid vertically on the screen: a 1920-pixel-high screen and a 1000-row grid
        // give an offset of 460, and a grid taller than the screen is clamped to 0 below.
        Constant.OFFSET_Y = (Myapp.getmSHeight() - mSrcBmHeight) / 2;
        if (Constant.OFFSET_Y < 0) {
            Constant.OFFSET_Y = 0;
        }
        this.maxWidth = mSrcBmWidth;
        this.maxHeight = mSrcBmHeight;
        // A new grid is searched from its corner, not from where an earlier drawing stopped.
        mLastPoint = new MyData();
    }

    /**
     * 按照每一个点遍历展开，形象的是扩散形式展开
     *
     * @param mArray
     * @param style
     * @param mSurfaceHolder
     * @param mTmpCanvas
     * @param mTmpBmp
     */
    public void startDraw(int[][] mArray, int style, SurfaceHolder mSurfaceHolder,
                          Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (isDrawing) {
            return;
        }
        // A null array means redraw the last grid: the saved one is handed to cloneArray again,
        // and without one nothing starts.
        if (mArray == null) {
            if (mSpareArray == null) {
                return;
            }
            cloneArray(this.mSpareArray);
        } else {
            setmArray(mArray);
        }

        this.isStop = false;
        initInfo(mTmpBmp);

        if (style == 9){
            mCount = mCount * 3;
        }

        // Set before the thread starts, so a second startDraw call returns at the isDrawing check
        // instead of launching another worker.
        isDrawing = true;
        new Thread() {
            @Override
            public void run() {
                // The inner loop exits on pause, and ends the run on a missing bitmap or finish;
                // while paused the outer loop spins without sleeping until isStop is set.
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (UiUtil.isBitmapNotNull(mTmpBmp)) {
                            if (!drawPoint(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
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
     * Draws one batch: up to mCount cells are painted onto the off-screen canvas, then the whole
     * bitmap is shown. Returns false when the grid is finished, when paused and stopped at once,
     * or when there is no surface holder, and false ends the worker loop.
     */
    public boolean drawPoint(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        int remaining = mCount;
        MyData point = null;
        while (remaining > 0 && !(isPause && isStop)) {
            remaining--;
            point = getNextPoint();
            if (point == null) {//画完结束
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                return false;
            }
            // Styles 2 and 9 paint every cell in the chosen paint color; other styles use the
            // cell's own grid color.
            if (style ==9 || style == 2) {
                mPaint.setColor(SetInfo.get().getPaintColor());
            } else {
                mPaint.setColor(point.color);
            }
            // Applied after setColor, because setColor also replaces the alpha.
            mPaint.setAlpha(SetInfo.get().getPaintAlpha());
            // Cell (x, y) lands at canvas y plus OFFSET_Y, matching the grid's centered position.
            mTmpCanvas.drawPoint(point.point.x, point.point.y + Constant.OFFSET_Y, mPaint);
        }

        if (isPause && isStop) {
            return false;
        }
        //显示在控件上
        if (mSurfaceHolder == null) {
            return false;
        }
        // lockCanvas can return null, for example when the surface is not ready; the frame is then
        // skipped but the batch still counts as drawn.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(mTmpBmp, 0, 0, bgPaint);
            if (point != null) {
                canvas.drawBitmap(mPaintBmp, point.point.x, point.point.y - mPaintBmp.getHeight()+Constant.OFFSET_Y, bgPaint);
            }
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
        return true;
    }

    /**
     * 返回下一个要绘制的点
     *
     * @return
     */
    private MyData getNextPoint() {
        // After a finished grid mLastPoint is null, so a later call restarts the search from the
        // corner (0,0).
        if (mLastPoint == null) {
            mLastPoint = new MyData();
        }
        MyData result = getNearestPoint(mLastPoint.point);
        mLastPoint = result;
        return result;
    }

    /**
     * 找到离中心点最近的点
     *
     * @param centerPoint 中心点
     * @return
     */
    private MyData getNearestPoint(Point centerPoint) {
        if (centerPoint == null) {
            return null;
        }
        MyData result = null;

        // Checks rings of growing radius i around the center: for center (5,5) and i = 1 the ring
        // spans x 4 to 6 and y 4 to 6. Edges are clamped into the grid, so around (0,0) it spans 0
        // to 1.
        for (int i = 1; ; i++) {
            // The radius grows until the ring lies outside the grid on every side, so every cell
            // is reached.
            if (i >= mSrcBmWidth && i >= mSrcBmHeight) {//画到边界
                break;
            }

            int left = centerPoint.x - i >= 0 ? centerPoint.x - i : 0;
            int right = centerPoint.x + i < mSrcBmWidth ? centerPoint.x + i : mSrcBmWidth - 1;
            int top = centerPoint.y - i >= 0 ? centerPoint.y - i : 0;
            int bottom = centerPoint.y + i < mSrcBmHeight ? centerPoint.y + i : mSrcBmHeight - 1;

            try {
                // -2 marks a point that has already been drawn
                int idx = left;
                // Top and bottom rows are scanned left to right, alternating between them per
                // column, before the side columns; the first unvisited cell found is marked -2 and
                // returned.
                while (idx <= right) {
                    if (mArray[idx][top] != -2) {
                        result = new MyData();
                        result.point = new Point(idx, top);
                        result.color = mArray[idx][top];
                        mArray[idx][top] = -2;
                        return result;
                    }
                    if (mArray[idx][bottom] != -2) {
                        result = new MyData();
                        result.point = new Point(idx, bottom);
                        result.color = mArray[idx][bottom];
                        mArray[idx][bottom] = -2;
                        return result;
                    }
                    idx++;
                }

                int index = top + 1;
                // Side columns skip the top and bottom rows, which the loop above already covered.
                while (index <= bottom - 1) {
                    if (mArray[left][index] != -2) {
                        result = new MyData();
                        result.point = new Point(left, index);
                        result.color = mArray[left][index];
                        mArray[left][index] = -2;
                        return result;
                    }
                    if (mArray[right][index] != -2) {
                        result = new MyData();
                        result.point = new Point(right, index);
                        result.color = mArray[right][index];
                        mArray[right][index] = -2;
                        return result;
                    }
                    index++;
                }
            } catch (Exception e) {
                Log.i("xcf", "--------------------e:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // Reached only when no ring holds an unvisited cell, which ends the drawing.
        return null;
    }

    public void clear() {
        UiUtil.clearBmp(mPaintBmp);
    }

    /**
     * Cell position plus the grid color it held before being marked.
     */
    class MyData {
        public Point point = new Point(0, 0);
        public int color;

        /**
         * Moves the point back to (0,0) in place.
         */
        public void init() {
            point.x = 0;
            point.y = 0;
        }
    }
}
