/*
 * Paints a source bitmap as an oil-style mosaic. setBitmap builds a shuffled grid of sample
 * points, then startDraw runs a background thread that calls drawPoint repeatedly. Each call
 * stamps a batch of small brush bitmaps onto mTmpCanvas, each tinted with the source pixel under
 * its point. It then copies mTmpBmp to the surface with a brush icon at the latest point.
 * curPosition is the shared cursor into points; once it passes the end, the thread stops and calls
 * setFinish. Constant.OFFSET_Y is shared static state that every stamp and icon position adds.
 */
package com.velvolix.aisketch.drawstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;
import com.velvolix.aisketch.util.CommenUtils;
import com.velvolix.aisketch.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrawOilPointStyle extends BaseDrawStyle {

    /**
     * 23 px is the smallest stamp edge in changeColor, and the brush icon is loaded at 20 by 20
     * from it.
     */
    static final int LOW_SIZE = 23;

    /**
     * Sign multiplier picked at random in getDegree to turn a rotation one way or the other.
     */
    static final int[] ONE_ARRAY = new int[]{1, -1};

    /**
     * Grid sample points in random order; rebuilt by each setBitmap, so the drawing order differs
     * per image.
     */
    Point[] points;
    Random random = new Random();
    /**
     * Index of the last stamped point; -1 before the first.
     */
    int curPosition = -1;


    /**
     * Stamp shapes chosen at random for every point outside the final 29.
     */
    private static int[] resourceIds = new int[]{R.drawable.line4, R.drawable.line5, R.drawable.line6,
            R.drawable.line17, R.drawable.line21,};


    private Bitmap mPaintBmp;

    private Bitmap bitmap;

    public DrawOilPointStyle(Context context, DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
        initData(context);
    }

    private void initData(Context context) {
        UiUtil.clearBmp(mPaintBmp);
        // Clears any previous brush icon before loading a new one at 20 by 20 (LOW_SIZE - 3).
        mPaintBmp = CommenUtils.getRatioBitmap(context, R.drawable.paint, LOW_SIZE - 3, LOW_SIZE - 3);
    }

    public void setBitmap(Bitmap bitmap) {
        UiUtil.clearBmp(this.bitmap);
        this.bitmap = bitmap;
        mSrcBmWidth = bitmap.getWidth();
        mSrcBmHeight = bitmap.getHeight();
        maxWidth = mSrcBmWidth;
        maxHeight = mSrcBmHeight;

        // Centres the image vertically on the screen, clamped at 0 when the image is taller; e.g.
        // screen 1920 and image 2000 give -40, then 0.
        Constant.OFFSET_Y = (Myapp.getmSHeight() - mSrcBmHeight) / 2;
        if (Constant.OFFSET_Y < 0) {
            Constant.OFFSET_Y = 0;
        }

        points = getArrays(mSrcBmWidth, mSrcBmHeight);
    }

    public void startDraw(final Bitmap bitmap, final SurfaceHolder mSurfaceHolder, final Canvas mTmpCanvas,
                          final Bitmap mTmpBmp) {
        // A null argument reuses the bitmap from an earlier call; with none stored, nothing
        // starts.
        if (bitmap == null) {
            if (this.bitmap == null) {
                return;
            }
        } else {
            setBitmap(bitmap);
        }
        isStop = false;
        // Every start begins again from the first shuffled point; points are not rebuilt when the
        // stored bitmap is reused.
        curPosition = -1;

        new Thread() {
            @Override
            public void run() {
                // Each inner pass draws one batch and sleeps sleepTime ms; a missing temp bitmap
                // or a false drawPoint result ends both loops through isStop.
                while (!isStop) {
                    while (!isPause) {
                        isDrawing = true;
                        if (!UiUtil.isBitmapNotNull(mTmpBmp)) {
                            isStop = true;
                            break;
                        }
                        if (!drawPoint(mSurfaceHolder, mTmpCanvas, mTmpBmp)) {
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
     * Returns false when all points are used or a stop arrived during a pause, and true otherwise,
     * including when the surface canvas is unavailable.
     */
    private boolean drawPoint(SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {
        // Draws up to mCount stamps per call; a stop request while paused cuts the batch short.
        int count = mCount;
        while (count-- > 0) {
            if (isPause && isStop) {
                break;
            }
            curPosition++;
            // The increment comes before the read, so starting from -1 the first index used is 0.
            if (curPosition >= points.length) {
                // After the last point, the finished picture is pushed via drawTmpBmp, and false
                // tells the thread to stop.
                drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
                return false;
            }
            mPaint.setAlpha(SetInfo.get().getPaintAlpha());

            // Colour is sampled from the source bitmap without OFFSET_Y; the offset applies only
            // where stamps land on the canvas.
            int color = bitmap.getPixel(points[curPosition].x, points[curPosition].y);
            // save/restore keeps the rotation of one stamp from carrying into the next.
            mTmpCanvas.save();
            Bitmap stamp;

            // Only the last 29 shuffled points, when not pure white, get the rotated, partly
            // transparent line27 stamp; e.g. with 1000 points that is indices 971 to 999. All
            // others get a 33 px stamp at full alpha.
            if (curPosition > points.length - 30 && color != Color.WHITE) {
                stamp = changeColor(BitmapFactory.decodeResource(Myapp.context.getResources(),
                        R.drawable.line27), color);
                // 旋转角度
                mTmpCanvas.rotate(getDegree(random), points[curPosition].x, points[curPosition].y);
                // 透明度
                mPaint.setAlpha(150 + random.nextInt(50));
            } else {
                stamp = changeColorWithAll(BitmapFactory.decodeResource(Myapp.context.getResources(),
                        resourceIds[random.nextInt(resourceIds.length)]), color);
                mPaint.setAlpha(255);
            }
            // Stamps are shifted 16 px (halfPicSize) up and left; this centres only the 33 px
            // stamps, since line27 stamps range from 23 to 42 px.
            mTmpCanvas.drawBitmap(stamp, points[curPosition].x - halfPicSize,
                            points[curPosition].y - halfPicSize + Constant.OFFSET_Y,
                            mPaint);
            mTmpCanvas.restore();
            // Each stamp is a fresh bitmap, so it is recycled right after drawing.
            stamp.recycle();
        }

        if (isPause && isStop) {
            return false;
        }

        // Builds a full frame: the temp bitmap is copied, then the brush icon is drawn with its
        // bottom-left corner on the current point.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas == null) {// surface gone: the frame is skipped
            return true;
        }
        canvas.drawBitmap(mTmpBmp, 0, 0, bgPaint);
        if (curPosition < points.length) {
            canvas.drawBitmap(mPaintBmp, points[curPosition].x,
                    points[curPosition].y - mPaintBmp.getHeight() + Constant.OFFSET_Y, bgPaint);
        }
        mSurfaceHolder.unlockCanvasAndPost(canvas);

        return true;
    }


    /**
     * Edge in pixels of the stamps from changeColorWithAll; half of it (16 by integer division)
     * offsets every stamp.
     */
    static int picSize = 33;
    static int halfPicSize = picSize / 2;
    /**
     * Spacing between grid points in both directions, also kept as the margin from every edge.
     */
    static int pointDistance = 6;

    /**
     * Builds rows from y = 6 and columns from x = 6 while below size - 6; e.g. 30 by 20 gives x 6,
     * 12, 18 and y 6, 12, so 6 points. It then shuffles by moving a random remaining element into
     * each slot. An image 12 px or smaller in either dimension yields an empty array.
     */
    private Point[] getArrays(int mSrcBmWidth, int mSrcBmHeight) {
        Random random = new Random();
        List<Point> arraysList = new ArrayList<>();
        // 获取规则序列
        for (int i = pointDistance; i < mSrcBmHeight - pointDistance; i = i + pointDistance) {
            for (int j = pointDistance; j < mSrcBmWidth - pointDistance; j = j + pointDistance) {
                arraysList.add(new Point(j, i));
            }
        }
        Point[] arr = new Point[arraysList.size()];
        // 将序列随机化
        for (int i = 0; i < arr.length; i++) {
            arr[i] = arraysList.remove(random.nextInt(arraysList.size()));
        }
        return arr;
    }

    private int getDegree(Random random) {
        // Returns a whole-degree angle from -79 to 79.
        return random.nextInt(80) * ONE_ARRAY[random.nextInt(2)];
    }

    /**
     * Scales oldBitmap into a random-size square tinted by channel multiplication, and recycles
     * oldBitmap, so callers must not use it afterwards.
     */
    private Bitmap changeColor(Bitmap oldBitmap, int color) {
        int stampSize = new Random().nextInt(20) + LOW_SIZE;
        //创建一个指定宽高的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(stampSize, stampSize, oldBitmap.getConfig());
        //新建画布
        Canvas canvas = new Canvas(newBitmap);
        //新建paint
        Paint paint = new Paint();
        setMyColorFilter(paint, color);
        //将原位图缩放绘制到新位图
        canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()),
                new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), paint);

        // 记得回收原始bitmap
        oldBitmap.recycle();
        return newBitmap;
    }

    /**
     * 设置自定义的ColorMatrix筛选器
     */
    public void setMyColorFilter(Paint paint, int color) {
        // Each channel factor is the target channel over 255; e.g. colour (255, 128, 0) gives 1.0,
        // about 0.50 and 0.0. White source pixels become that colour and darker ones become darker
        // shades, while alpha passes unchanged.
        float colorR = 1.0f * Color.red(color) / 255;
        float colorG = 1.0f * Color.green(color) / 255;
        float colorB = 1.0f * Color.blue(color) / 255;
        // ColorMatrix reads only the first 20 values as a 4×5 matrix, so the fifth row here has no
        // effect.
        ColorMatrix cm = new ColorMatrix(
                new float[]{colorR, 0, 0, 0, 0,
                        0, colorG, 0, 0, 0,
                        0, 0, colorB, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1,});
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * SRC_IN replaces each pixel's colour with the given colour but keeps the stamp's alpha,
     * giving a flat silhouette scaled to 33 by 33; the source is recycled.
     */
    private Bitmap changeColorWithAll(Bitmap oldBitmap, int color) {
        //创建一个指定宽高的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(picSize, picSize, oldBitmap.getConfig());
        //新建画布
        Canvas canvas = new Canvas(newBitmap);
        //新建paint
        Paint paint = new Paint();
        //用指定颜色着色
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        //将原位图缩放绘制到新位图
        canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()),
                new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), paint);
        // 记得回收原始bitmap
        oldBitmap.recycle();
        return newBitmap;
    }


    /**
     * Releases only the brush icon; the source bitmap and points stay.
     */
    public void clear() {
        UiUtil.clearBmp(mPaintBmp);
    }
}
