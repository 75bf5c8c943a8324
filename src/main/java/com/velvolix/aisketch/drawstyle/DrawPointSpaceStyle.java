/*
 * Animates up to four images as grids of round dots, one row per step. The images come from the
 * inherited list; each holds a colour array indexed [x][y], a size and a vertical offset offy. y1
 * to y4 are per-image row cursors that initData resets before each run. startDraw runs a thread
 * for one chosen image, while startDrawMuti runs the images in order. In both, the thread stops
 * once the relevant draw method returns false, then clears isDrawing and calls setFinish. Sizes
 * and alpha are re-read from SetInfo on every use, so settings changed mid-run apply from the next
 * dot.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.UiUtil;

/**
 * 点阵动画
 */

public class DrawPointSpaceStyle extends BaseDrawMutiStyle {
    // 最大的图片数量
    public static final int MAX_IMG_NUM = 4;
    /**
     * Row cursors for images 1 to 4; with the column starts below, the four grids begin at (0,0),
     * (s,0), (0,s) and (s,s) for paint size s.
     */
    int y1, y2, y3, y4;


    public DrawPointSpaceStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
        y1 = 0;
        y2 = 0;
        y3 = SetInfo.get().getPaintSize();
        y4 = SetInfo.get().getPaintSize();
        // Round caps with stroke width equal to the paint size make each drawPoint a round dot of
        // that diameter.
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔的边角
        mPaint.setStrokeWidth(SetInfo.get().getPaintSize());// 设置画笔的大小
    }

    /**
     * Resets all four cursors, so a new run redraws from the top. It re-applies the configured
     * colour as a colour filter on mPaint, which then acts on every dot colour set later, and
     * clears isStop.
     */
    public void initData() {
        y1 = 0;
        y2 = 0;
        y3 = SetInfo.get().getPaintSize();
        y4 = SetInfo.get().getPaintSize();
        mPaint.setStrokeWidth(SetInfo.get().getPaintSize());
        UiUtil.setMyColorFilter(mPaint, SetInfo.get().getPaintColor());

        this.maxNum = MAX_IMG_NUM;

        isStop = false;
    }

    public void startDraw(final int drawIndex, int[][] array, final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas, final Bitmap mTmpBmp) {
        // Ignores a new request while a drawing thread is already running, or already started:
        // isDrawing is set before the thread starts.
        if (isDrawing) {
            return;
        }
        setmArray(array);
        initData();

        // Only index 0 clears the background, so later calls for images 2 to 4 add onto what is
        // already drawn.
        if (drawIndex == 0) {
            eraserBg(mTmpBmp);
        }

        isDrawing = true;
        new Thread() {
            @Override
            public void run() {
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        boolean finished = false;
                        if(!UiUtil.isBitmapNotNull(mTmpBmp)){
                            isStop = true;
                            break;
                        }
                        // Any index other than 0, 1 or 2, including a negative one, draws the
                        // fourth image.
                        if (drawIndex == 0) {
                            finished = !drawFirstBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                        } else if (drawIndex == 1) {
                            finished = !drawSecondBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                        } else if (drawIndex == 2) {
                            finished = !drawThirdBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                        } else {
                            finished = !drawFourBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                        }
                        // A draw method returns false when its image is absent, has no colour
                        // array, or has passed its last row; any of these ends the thread.
                        if (finished) {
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
     * Runs the same thread loop as startDraw but walks through all images; it always erases the
     * background and keeps the current list instead of taking a new array.
     */
    public void startDrawMuti(final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas, final Bitmap mTmpBmp) {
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
                        boolean finished = false;
                        if(!UiUtil.isBitmapNotNull(mTmpBmp)){
                            isStop = true;
                            break;
                        }
                        // 依次绘制各张图片，全部完成后才停止
                        if (!drawFirstBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                            if (!drawSecondBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                if (!drawThirdBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
                                    finished = !drawFourBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                                }
                            }
                        }

                        if (finished) {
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
     * Draws row y1 with a dot every widthPlusMargin px from x = 0 while x < width, each coloured
     * from the array, given the configured alpha and placed at y1 + offy. E.g. width 35 and step
     * 10 give dots at x 0, 10, 20, 30. Returns true after a row; once y1 reaches the height it
     * shows the temp bitmap via drawTmpBmp and returns false.
     */
    public boolean drawFirstBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (list != null && list.size() > 0 && list.get(0).getmArray() != null) {
            if (y1 < list.get(0).getHeight()) {
                for (int x = 0; x < list.get(0).getWidth(); x = x + SetInfo.get().getWidthPlusMargin()) {
                    int color = list.get(0).getmArray()[x][y1];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(x, y1 + list.get(0).getOffy(), mPaint);
                    // Below speed 3 the surface refreshes after every dot; from 3 up it refreshes
                    // once per row.
                    if (speed < 3) {
                        drawBySpeed(x, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                    }
                }
                if (speed >= 3) {
                    drawBySpeed(y1, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                }

                // The row step equals the column step, so the dots form a square grid.
                y1 = y1 + SetInfo.get().getWidthPlusMargin();
                return true;
            } else {
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
        }
        return false;

    }

    /**
     * Works like drawFirstBmp for image 2, with columns starting at the paint size; paint size 4
     * and step 10 give x 4, 14, 24, 34 for width 35.
     */
    public boolean drawSecondBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (list != null && list.size()>1 && list.get(1).getmArray() != null) {
            if (y2 < list.get(1).getHeight()) {
                for (int x = SetInfo.get().getPaintSize(); x < list.get(1).getWidth(); x = x + SetInfo.get().getWidthPlusMargin()) {
                    int color = list.get(1).getmArray()[x][y2];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(x, y2 + list.get(1).getOffy(), mPaint);
                    if (speed < 3) {
                        drawBySpeed(x, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                    }
                }
                if (speed >= 3) {
                    drawBySpeed(y2, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                }

                y2 = y2 + SetInfo.get().getWidthPlusMargin();
                return true;
            } else {
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
        }
        return false;
    }

    /**
     * Works like drawFirstBmp for image 3; its rows start at the paint size because y3 is reset to
     * it, while columns start at 0.
     */
    public boolean drawThirdBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (list != null && list.size()>2 && list.get(2).getmArray() != null) {
            if (y3 < list.get(2).getHeight()) {
                for (int x = 0; x < list.get(2).getWidth(); x = x + SetInfo.get().getWidthPlusMargin()) {
                    int color = list.get(2).getmArray()[x][y3];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(x, y3 + list.get(2).getOffy(), mPaint);
                    if (speed < 3) {
                        drawBySpeed(x, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                    }
                }
                if (speed >= 3) {
                    drawBySpeed(y3, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                }

                y3 = y3 + SetInfo.get().getWidthPlusMargin();
                return true;
            } else {
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
        }
        return false;
    }

    /**
     * Image 4 combines both shifts: columns start at the paint size and rows start at it through
     * y4.
     */
    public boolean drawFourBmp(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        if (list != null && list.size()>3 && list.get(3).getmArray() != null) {
            if (y4 < list.get(3).getHeight()) {

                for (int x = SetInfo.get().getPaintSize(); x < list.get(3).getWidth(); x = x + SetInfo.get()
                        .getWidthPlusMargin()) {
                    // Colours are read with x as the first index, so the array must cover every
                    // sampled column and row in [x][y] order.
                    int color = list.get(3).getmArray()[x][y4];
                    mPaint.setColor(color);
                    mPaint.setAlpha(SetInfo.get().getPaintAlpha());
                    mTmpCanvas.drawPoint(x, y4 + list.get(3).getOffy(), mPaint);
                    if (speed < 3) {
                        drawBySpeed(x, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                    }
                }
                if (speed >= 3) {
                    drawBySpeed(y4, mSurfaceHolder, mTmpCanvas, mTmpBmp);
                }

                y4 = y4 + SetInfo.get().getWidthPlusMargin();
                return true;
            } else {
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
            }
        }
        return false;
    }

}
