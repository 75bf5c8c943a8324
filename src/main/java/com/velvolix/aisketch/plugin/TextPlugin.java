/*
 * Places a block of text on the DrawView as an overlay that can be moved, rotated and scaled, then
 * stamps it into the view's drawing bitmap. startDrawText sets the text, wraps it with a
 * StaticLayout at the given width and centres it through the shared matrix. One-finger drags
 * arrive through setCurrOrignalXY and two-finger gestures through adjustText, and both edit that
 * same matrix, which onDraw uses to render the text and its dashed frame. textOk then draws the
 * text into drawView.mDrawCanvas with the view's own transform undone and restores the previous
 * mode. The isRateMode flag makes drag calls be ignored once a second finger has joined, until
 * setCurrOrignalXY is called with mode 0.
 */
package com.velvolix.aisketch.plugin;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.util.MathUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.DrawView;

public class TextPlugin {
    public String textToDraw; // 准备画的文字
    public TextPaint mTextPaint; // 文字画笔
    private int textSize = 40; // 文字大小
    public Paint dottedPaint; // 虚线边框画笔
    /**
     * Last touch position; each drag is measured as the offset from it.
     */
    private float currOrignalX, currOrignalY; // 当前手指触屏位置
    /**
     * Hold the latest offset given to setTextXY, or the centring offset set by startDrawText.
     */
    private float mTextX, mTextY; // 文本的起始XY
    /**
     * Frame bounds in the text's own coordinates, before the matrix is applied.
     */
    public RectF textRect = new RectF(); // 包裹文字的矩形
    private int dottedPadding = 10; // 虚线边框相对于文字的padding
    private DrawView drawView;
    /**
     * Wrap width for StaticLayout: text longer than this breaks onto further lines.
     */
    private int layoutWidth; // 画布－布局的宽

    public TextPlugin(DrawView drawView) {
        this.drawView = drawView;
        dottedPadding = UiUtil.dp2px(10.0F);
        // 初始化画笔
        initPaint();
    }

    /**
     * With mode 2 the text follows the finger: the move since the previous call goes into the
     * matrix, so going from (100,200) to (130,190) shifts the text by (30,-10). During a
     * two-finger gesture mode-2 calls return before storing the position.
     */
    public void setCurrOrignalXY(float currOrignalX, float currOrignalY, int currMode) {
        if (currMode == 2) {
            if (isRateMode) {
                return;
            }
            setTextXY(currOrignalX - this.currOrignalX, currOrignalY - this.currOrignalY);
        } else if (currMode == 0) {
            isRateMode = false;
        }
        this.currOrignalX = currOrignalX;
        this.currOrignalY = currOrignalY;
    }
    private void initPaint() {
        // TextPaint继承于Paint类，用于文本绘制
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        // Starts with the shared text colour; startDrawText applies it again.
        mTextPaint.setColor(RecordPaintInstance.getInstance().textColor);
        /* 写字体时字体的大小 */
        mTextPaint.setTextSize(textSize);

        dottedPaint = new Paint();
        dottedPaint.setColor(0xFFDA241A);
        dottedPaint.setStrokeWidth(3f);
        dottedPaint.setStyle(Paint.Style.STROKE);
        // Dashes 30 px long with 10 px gaps, phase 1.
        DashPathEffect effect = new DashPathEffect(new float[] {
                30, 10
        }, 1);
        dottedPaint.setPathEffect(effect);
    }

    public void setTextPaintColor(int color) {
        mTextPaint.setColor(color);
        drawView.invalidate();
    }


    public void setTextType(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        drawView.invalidate();
    }

    public void setTextPaintAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        drawView.invalidate();
    }

    public void onDraw(Canvas canvas) {
        // 入栈保存先，出栈后回复
        canvas.save();
        // 设置矩阵匹配
        canvas.setMatrix(matrix);

        // The layout is rebuilt on every draw, so changes to the text, width, colour, alpha or
        // typeface show at once.
        StaticLayout layout = new StaticLayout(textToDraw, mTextPaint, layoutWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);

        // The canvas already carries the text matrix, so the frame runs from (0,0) padded outward
        // to the layout's size and turns and scales with the text.
        textRect.left = - dottedPadding;
        textRect.top = - dottedPadding;
        textRect.right = layout.getWidth() + dottedPadding;
        textRect.bottom = layout.getHeight() + dottedPadding;
        canvas.drawRect(textRect, dottedPaint);

        canvas.restore();
    }

    /**
     * Single transform that places the text; both gesture paths and both textOk methods change it.
     */
    private Matrix matrix = new Matrix(); // 文本矩阵

    /**
     * Switches the view to mode 2. Any earlier gestures are discarded by resetting the matrix.
     */
    public void startDrawText(String text, int layoutWidth, Typeface typeface) {
        drawView.setMode(2);
        textToDraw = text;
        mTextPaint.setColor(RecordPaintInstance.getInstance().textColor);
        this.layoutWidth = layoutWidth;

        if (typeface != null) {
            mTextPaint.setTypeface(typeface);
        }

        StaticLayout layout = new StaticLayout(textToDraw, mTextPaint, this.layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // Centres the layout on screen: a 1080-wide screen and a 600-wide layout give x = 540 -
        // 300 = 240.
        mTextX = Myapp.getmSWidth()/2 - (layout.getWidth()/2);
        mTextY = Myapp.getmSHeight()/2 -  (layout.getHeight()/2);
        matrix.reset();
        matrix.postTranslate(mTextX, mTextY);
        drawView.invalidate();
    }

    /**
     * Arguments are a relative offset, added to the current matrix rather than replacing the
     * position.
     */
    public void setTextXY(float mTextX, float mTextY) {
        this.mTextX = mTextX;
        this.mTextY = mTextY;
        matrix.postTranslate(this.mTextX, this.mTextY);
    }

    /**
     * The result equals width, clamped below at twice the padding, so a 30 px padding gives a
     * minimum of 60.
     */
    public void setLayoutWidth(int width) {
        layoutWidth = layoutWidth + (width - layoutWidth);
        if (layoutWidth < 2 * dottedPadding) { // 做最小限定
            layoutWidth = 2 * dottedPadding;
        }
        drawView.invalidate();
    }

    public void textOk() {
        drawView.mDrawCanvas.save();

        Matrix m = new Matrix();
        drawView.matrix.invert(m);
        // Puts the inverse of the view's matrix after the text matrix, mapping the on-screen
        // placement back into the bitmap's coordinates so the stamped text lands where it was
        // seen.
        matrix.setConcat(m, matrix);

        drawView.mDrawCanvas.setMatrix(matrix);
        StaticLayout layout = new StaticLayout(textToDraw, mTextPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(drawView.mDrawCanvas);

        drawView.mDrawCanvas.restore();

        // Gives control back to the mode used before startDrawText.
        drawView.resumeMode();

        drawView.invalidate();
    }

    /**
     * 根据给定的matrix 生成StaticLayout 可以画到canvas 上
     * @param canvas
     * @param matrix
     * @return
     */
    public StaticLayout textOk(Canvas canvas, Matrix matrix){
        // The given matrix is applied after the text transform; this.matrix keeps the combined
        // result, and the caller draws the returned layout on canvas.
        this.matrix.setConcat(matrix, this.matrix);
        canvas.setMatrix(this.matrix);
        return  new StaticLayout(textToDraw, mTextPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

    }

    private boolean isRateMode = false;
    // 保存上一次两指之间的角度与距离
    float oldRotation;
    float oldDist = 1f;
    // 缩放或旋转的中心位置
    PointF mid = new PointF();
    // 缩放或旋转的大小
    float scale = 1.0f;

    // 调整字体，包括缩放旋转
    public void adjustText(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            // 当有非主要点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts rotate/scale mode and records the starting distance,
                // angle and midpoint.
                isRateMode = true;
                oldDist = MathUtil.spacing(event);
                oldRotation = MathUtil.rotation(event);
                MathUtil.midPoint(mid, event);
                break;
            // 手指移动
            case MotionEvent.ACTION_MOVE:
                MathUtil.midPoint(mid, event);
                // 计算旋转角度
                float rotation = MathUtil.rotation(event);
                // Angle change since the previous move event; the baseline is updated each time,
                // so rotation is applied step by step about the current midpoint.
                float degree = MathUtil.rotation(event) - oldRotation;
                oldRotation = rotation;

                matrix.postRotate(degree, mid.x, mid.y);

                // 计算缩放比例
                float newDist = MathUtil.spacing(event);
                // Ratio of finger spacing between events, e.g. 200 px to 220 px gives 1.1.
                scale = newDist / oldDist;
                oldDist = newDist;
                // 超出缩放范围时不再继续缩放
                if (!(matrix.mapRadius(1) <= 0.2 && scale < 1 || matrix.mapRadius(1) >= 10 && scale > 1)) {
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                drawView.invalidate();
                break;
            default:
                break;
        }
    }

}
