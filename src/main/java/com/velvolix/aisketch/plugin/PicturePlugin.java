/*
 * Draws a bitmap with a dashed frame on a DrawView and lets the user move, pinch-scale and rotate
 * it before committing it. All placement lives in one Matrix. resetMatrix starts it at half size
 * around the screen centre, one-finger drags add translations through setCurrOrignalXY, and
 * two-finger gestures in adjustImg add rotation and clamped scaling around the fingers' midpoint.
 * imgOk draws the result onto another canvas after undoing that canvas's draw-tool matrix, then
 * hands the bitmap to clear. The paint carries the colour filter and alpha set from outside.
 */
package com.velvolix.aisketch.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.util.MathUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.DrawView;

public class PicturePlugin {

    private Bitmap mBitmap; //图文
    private Paint mPaint;  //画笔


    private DrawView drawView;

    private float currOrignalX;  //当前文本水平偏移基准点
    private float currOrignalY;  //当前文本垂直偏移基准点
    /**
     * Frame rectangle in bitmap coordinates, recomputed on every onDraw.
     */
    public RectF imgRect = new RectF();
    /**
     * Gap between the bitmap and its frame: 10 by default, replaced by 5 dp in the DrawView
     * constructor.
     */
    private int dottedPadding = 10;

    /**
     * The previous finger spacing, angle and midpoint; each gesture step works from the change
     * against these.
     */
    float oldDist = 1f;
    float oldRotation = 0;
    PointF mid = new PointF();

    // 记录图文位置的矩阵,在贴图需要
    private Matrix matrix = new Matrix();
    float scale = 1f;



    /**
     * Set when a second finger goes down, so drags are ignored until the next first-finger down.
     */
    private boolean isRateMode = false;
    //记录图片最近一次平移的距离
    private float mImgX;
    private float mImgY;


    /**
     * This constructor leaves drawView null, so the paint setters and adjustImg need the DrawView
     * constructor.
     */
    public PicturePlugin(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        initPaint();
    }


    public PicturePlugin(DrawView drawView) {
        this.drawView = drawView;
        dottedPadding = UiUtil.dp2px(5);
        initPaint();

    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        // A new bitmap restarts placement at half size around the screen centre.
        resetMatrix();
    }

    public Paint dottedPaint;

    private void initPaint() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true); //防抖动。这是使用抖动,但是只能显示存在的颜色

        mPaint.setStyle(Paint.Style.FILL);//设置填充风格  FILL 填充内部 ；FILL_AND_STROKE  填充内部和描边


        dottedPaint = new Paint();
        // A fully opaque frame colour, drawn as 30-pixel dashes with 10-pixel gaps.
        dottedPaint.setColor(0xffda241a);
        dottedPaint.setStrokeWidth(3f); //图片选中边框 宽度为 三个像素
        dottedPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect mEffects = new DashPathEffect(new float[]{30, 10}, 1f);
        dottedPaint.setPathEffect(mEffects);
    }


    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPaintParam(int color) {

        //黑色 需要做一下兼容
        if (color==Color.BLACK)
            color=Color.WHITE;

        // The colour reaches the bitmap through a colour filter on the paint, then the view is
        // redrawn.
        UiUtil.setMyColorFilter(mPaint, color);
        drawView.invalidate();
    }

    /**
     * 设置画笔透明度
     *
     * @param alpha
     */
    public void setPaintAlpha(int alpha) {
        // The alpha applies to the whole bitmap when it is drawn.
        mPaint.setAlpha(alpha);
        drawView.invalidate();
    }

    /**
     * 重置matrix
     */
    public void resetMatrix() {
        matrix.reset();
        // The pivot is the screen centre, e.g. (540, 960) on a 1080 by 1920 screen.
        mid.x =Myapp.getmSWidth()/2;
        mid.y =Myapp.getmSHeight()/2;
        // 以屏幕中心缩小一半
        matrix.postScale(0.5f, 0.5f, mid.x, mid.y);
    }

    public void onDraw(Canvas canvas) {
        canvas.save();
        // setMatrix replaces the canvas matrix instead of adding to it, so the bitmap is placed by
        // this plugin's matrix alone; save and restore bring the old matrix back.
        canvas.setMatrix(matrix);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);

        // The frame is built in bitmap space and padded on each side, so it moves, scales and
        // rotates with the image.
        imgRect.left = -dottedPadding;
        imgRect.top= -dottedPadding;
        imgRect.right = mBitmap.getWidth() + dottedPadding;
        imgRect.bottom = mBitmap.getHeight() + dottedPadding;

        canvas.drawRect(imgRect,dottedPaint);
        canvas.restore();

    }


    public void setCurrOrignalXY(float x, float y, int action) {
        if (action == MotionEvent.ACTION_MOVE) {
            // Ignored once a pinch has started; the base point is not updated either until the
            // next down.
            if (isRateMode) {
                return;
            }
            // A drag adds the finger's movement since the previous event: going from (100,100) to
            // (110,95) translates by (10,-5).
            setImgXY(x - currOrignalX, y - currOrignalY);
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A new first finger clears pinch mode, and its point is recorded below as the new
            // base.
            isRateMode = false;
        }

        currOrignalX = x;
        currOrignalY = y;


    }

    /**
     * 设置图片的位置
     */
    public void setImgXY(float mImgX, float mImgY) {
        this.mImgX = mImgX;
        this.mImgY = mImgY;
        // The translation is applied after the existing transform, so the image moves in screen
        // space whatever its current scale or rotation.
        matrix.postTranslate(this.mImgX, this.mImgY);
    }


    public void imgOk(Canvas canvas, Matrix drawToolMatrix) {
        canvas.save();

        Matrix invertDrawMatrix = new Matrix();
        // The inverse of the draw-tool matrix maps the screen placement back into that canvas's
        // own space.
        drawToolMatrix.invert(invertDrawMatrix); //求逆矩阵

        matrix.setConcat(invertDrawMatrix, matrix); //第二次变化要考虑第一次变化  是draw Tool 在drawView 中变化    可认为是一个类似图层偏移的概念

        canvas.drawBitmap(mBitmap, matrix, mPaint);

        canvas.restore();
        // The bitmap goes to clear after it is drawn, so setmBitmap is needed before the plugin
        // draws again.
        clear();
    }

    /**
     * 回收内存
     */
    public void clear() {
        UiUtil.clearBmp(mBitmap);
    }

    /**
     * 调整图片的位置
     *
     * @param event
     */
    public void adjustImg(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE:

                // Rotation and scale use the change since the previous event, both about the
                // current midpoint: spacing 200 then 220 gives scale 1.1, and angles 30 then 35
                // rotate by 5 degrees.
                MathUtil.midPoint(mid, event);
                float rotation = MathUtil.rotation(event);
                float r = rotation - oldRotation;
                oldRotation = rotation;
                matrix.postRotate(r, mid.x, mid.y);
                float newDist = MathUtil.spacing(event);
                scale = newDist / oldDist;
                oldDist = newDist;
                // mapRadius(1) tracks the current scale factor; shrinking stops at 0.1 and
                // enlarging at 10, while moving back the other way is still allowed.
                if (matrix.mapRadius(1) <= 0.1 && scale < 1) {
                    // 缩小的范围
                } else if (matrix.mapRadius(1) >= 10 && scale > 1) {
                    // 放大的范围
                } else {
                    // 设置缩放的X,Y中心点
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                drawView.invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the starting spacing, angle and midpoint so the first
                // move starts from zero change; it also blocks dragging.
                isRateMode = true;
                oldDist = MathUtil.spacing(event);
                oldRotation = MathUtil.rotation(event);
                MathUtil.midPoint(mid, event);
                break;

        }
    }

}
