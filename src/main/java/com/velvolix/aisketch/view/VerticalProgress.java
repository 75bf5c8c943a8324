/*
 * Draws a vertical slider: a centered rounded track with a fill from currPos down to the bottom,
 * so higher means larger. Touch down and move turn the finger's y into a value with pos2value and
 * report it through pvInterface; setProgress goes the other way with value2pos. mProgress and
 * currPos are kept in step, and onMeasure recomputes currPos because mHeight is only known after
 * measuring.
 */
package com.velvolix.aisketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.dialog.ProgressPopWindow;
import com.velvolix.aisketch.util.UiUtil;

public class VerticalProgress extends View {
    private int mWidth;
    private int mHeight;
    /**
     * Shown value when nothing has been set, on a 0..max scale.
     */
    private int mProgress = 10; //未操作时默认有10
    private int mRadius;
    private Paint mPaint;
    private RectF mRectF;
    private int mStartResId;
    private int mEndResId;
    private int mBorderWidth;
    private boolean mGradientEnable;
    private boolean mBorderEnable;
    private int mBorderColorResId;

    private int mProgressColorResId;

    private float currPos;

    private ProgressPopWindow.PosValueInterface pvInterface;

    private int max = 100;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setPvInterface(ProgressPopWindow.PosValueInterface pvInterface) {
        this.pvInterface = pvInterface;
    }

    public VerticalProgress(Context context) {
        super(context);
        init(context, null);
    }

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One pixel less than measured, so the right and bottom edges of the drawn shapes stay
        // inside the view.
        mWidth = getMeasuredWidth() - 1;
        mHeight = getMeasuredHeight() - 1;
        currPos = value2pos(mProgress);
    }

    int trackHalfWidth;

    private void init(Context context, AttributeSet attrs) {
        // Half the track width; the track is 8dp wide, centered on mWidth / 2.
        trackHalfWidth = UiUtil.dp2px(4f);
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.verticalProgress);
            mRadius = ta.getInt(R.styleable.verticalProgress_radius, 0);
            mBorderEnable = ta.getBoolean(R.styleable.verticalProgress_border_enable, false);
            mGradientEnable = ta.getBoolean(R.styleable.verticalProgress_gradient_enable, true);
            mStartResId = ta.getResourceId(R.styleable.verticalProgress_ProgressStartColor, R.color.colorPrimary);
            mProgressColorResId = ta.getResourceId(R.styleable.verticalProgress_ProgressColor, R.color.white);
            mEndResId = ta.getResourceId(R.styleable.verticalProgress_progress_end_color, R.color.my_gray);
            mBorderColorResId = ta.getResourceId(R.styleable.verticalProgress_border_start_color, R.color.my_gray);
            mBorderWidth = ta.getResourceId(R.styleable.verticalProgress_border_width, 10);
        }
        if (ta != null) {
            ta.recycle();
        }
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of 0 means fully round ends; the computed value is written to the field and
        // kept.
        if (mRadius == 0) {
            mRadius = mWidth / 2;
        }

        //先绘制底部灰色区域
        if (mBorderEnable) {


            mRectF.set(0, 0, mWidth, mHeight);
            mPaint.setColor(getResources().getColor(mBorderColorResId));

            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
            mPaint.setColor(getResources().getColor(mBorderColorResId));
            mRectF.set(mWidth / 2 - trackHalfWidth, 0, mWidth / 2 + trackHalfWidth, mHeight);


            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);


        } else {
            mPaint.setColor(getResources().getColor(mBorderColorResId));

            mRectF.set(mWidth / 2 - trackHalfWidth, 0, mWidth / 2 + trackHalfWidth, mHeight);
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
        }
        //绘制进度区域

        if (mProgress == 0) {
            return;
        }

        float ratio = (float) mProgress / (float) max;


        mRectF.set(mWidth / 2 - trackHalfWidth, currPos, mWidth / 2 + trackHalfWidth, mHeight);
        if (mGradientEnable) {
            // The gradient runs from the top-left toward (mWidth × ratio, mHeight), so its slope
            // changes with progress.
            LinearGradient linearGradient = new LinearGradient(0, 0, mWidth * ratio, mHeight, getResources().getColor(mStartResId), getResources().getColor(mEndResId), Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
        } else {
            mPaint.setColor(getResources().getColor(mProgressColorResId));
        }
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
        // With a shader set, it would override setColor on the next frame's track, so it is
        // cleared.
        mPaint.setShader(null);

    }


    /**
     * E.g. mHeight 200, max 100, pos 150 gives (50 / 200) × 100 = 25; the cast truncates.
     */
    private int pos2value(float pos) {
        return (int) ((1.0F * (mHeight - pos) / mHeight) * max);
    }

    /**
     * Inverse of pos2value: value 25 gives 200 − 0.25 × 200 = 150.
     */
    private float value2pos(float value) {
        return mHeight - (1.0F * (value) / max) * mHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:


                break;
            case MotionEvent.ACTION_MOVE:
                //手指移动时，对总进度进行更新
                currPos = event.getY();
                // Clamped to 0..mHeight−6; with mHeight 200 the lowest value a drag reaches is 3.
                // A down is not clamped.
                if (currPos < 0) {
                    currPos = 0;
                } else if (currPos > mHeight - 6) {
                    currPos = mHeight - 6;
                }
                mProgress = pos2value(currPos);
                if (pvInterface != null) pvInterface.setValue(mProgress);
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                currPos = event.getY();
                mProgress = pos2value(currPos);
                if (pvInterface != null) pvInterface.setValue(mProgress);
                invalidate();
                break;
        }
        // 返回true，让自定义view支持滑动
        return true;
    }

    public void setProgress(int progress) {
        // Capped at max, not floored at 0.
        mProgress = (progress > max) ? max : progress;
        currPos = value2pos(mProgress);
        invalidate();
    }


}
