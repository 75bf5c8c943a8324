/*
 * Renders an HSV colour picker and turns touches into a colour. It draws an outer hue ring tinted
 * by the current saturation and value, an inner full-colour ring, and a saturation/value square
 * inside them. Below these sit sliders for hue, saturation and value, then a two-part confirm
 * button showing the old and the new colour. onSizeChanged computes every rectangle in one chained
 * pass and onDraw paints from them. The touch and trackball handlers convert positions back into
 * the shared HSV and alpha fields, notify the listener and invalidate. Touches only work after a
 * layout pass, since the hit tests read the rectangles made there.
 */
package com.velvolix.aisketch.view.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

public class ColorPickerView1 extends View {

    /**
     * Panel ids stored in mLastTouchedPanel; trackball moves use it to choose which value to
     * nudge, and the two confirm ids mark a press on a half of the button.
     */
    private static final int PANEL_SAT_VAL = 0;
    private static final int PANEL_HUE = 1;
    private static final int PANEL_ALPHA = 2;
    private static final int PANEL_SAT = 3;
    private static final int PANEL_VAL = 4;
    private static final int PANEL_CONFIRM_NEW = 5;
    private static final int PANEL_CONFIRM_OLD = 6;
    private static final int PANEL_CIRCLE_HUE = 7;//调色盘色相
    /**
     * Border thickness in raw pixels; unlike the dimension fields below, it is never multiplied by
     * density.
     */
    private final static float BORDER_WIDTH_PX = 1;
    /**
     * The dimension fields from here to BIG_CIRCLE_WIDTH1 start out in dp and are scaled to pixels
     * in place by init(), so init() must run exactly once, before any of them is read.
     */
    private float PALETTE_CIRCLE_TRACKER_RADIUS = 5f;
    private float RECTANGLE_TRACKER_OFFSET = 2f;

    private float HUE_PANEL_WIDTH = 30;                         // 色相调色板宽度
    private float CONFIRM_BTN_HEIGHT = 30;                   // 确属按钮高度度
    private float ALPHA_PANEL_HEIGHT = 15;                      // 透明度调色板高度
    private float SAT_PANEL_HEIGHT = 10;                        // 饱和度调色板高度
    private float VAL_PANEL_HEIGHT = 10;                        // 明度调色板高度
    private float TRACK_SIZE = 13;                              // 饱和度和明度游标的大小
    private float RESPOND_EARE_OFFSET = 10;                            // 触屏的响应区域偏移量
    private float PANEL_SPACING = 35;                          // 调色板间的距离
    private float BIG_CIRCLE_PADDING = 15;                          // 色相环和盖板之间的距离
    private float BIG_CIRCLE_WIDTH = 20;                        // 色相环的宽度
    private float BIG_CIRCLE_WIDTH1 = 15;                        // 饱和度和亮度的宽度
    private float mDensity = 1f;

    private OnColorChangedListener mListener;

    private Paint mSatValPaint;
    private Paint mSatValTrackerPaint;
    private Paint mHuePaint;
    private Paint mHueTrackerPaint;
    private Paint mAlphaPaint;
    private Paint mAlphaTextPaint;
    private TextPaint mTextPaint;
    private Paint mBorderPaint;
    private Paint mSatPaint;
    private Paint mSatTrackerPaint;
    private Paint mValPaint;
    private Paint mValTrackerPaint;
    private Paint mConfirmPaint;

    private Paint mCircleHuePaint;
    private Paint mCircleHuePaint1;
    private Paint mOtherPaint;

    private TextPaint mConfirmTextPaint;

    private Shader mValShader;
    private Shader mSatShader;
    private Shader mHueShader;
    private Shader mAlphaShader;

    private AlphaPatternDrawable mAlphaPattern;

    /**
     * The colour being edited, plus the old copies that setColor() fills and the left half of the
     * confirm button shows; hue is in degrees 0 to 360, sat and val 0 to 1, alpha 0 to 255.
     */
    private int mAlpha = 0xFF, mOldAlpha = 0xFF;
    private float mHue = 360f, mOldHue = 360f;
    private float mSat = 0f, mOldSat = 0f;
    private float mVal = 0f, mOldVal = 0f;

    private String mAlphaSliderText = "";
    private int mSliderTrackerColor = 0xff1c1c1c;
    private int mBorderColor = 0xff6E6E6E;
    private boolean mShowAlphaPanel = false;

    /**
     * Inset applied on every side, inside the padding, sized from the tracker radius and offset by
     * calculateRequiredOffset().
     */
    private float mDrawingOffset;

    private   RectF mDrawingRect;
    private   RectF mSatValRect;
    private   RectF mHueRect;
    private   RectF mAlphaRect;
    private   RectF mSatRect;
    private   RectF mValRect;

    /**
     * Touch targets for the hue, sat and val sliders: the slider rects grown by
     * RESPOND_EARE_OFFSET above and below.
     */
    private   RectF mHueBigRect;
    private   RectF mSatBigRect;
    private   RectF mValBigRect;

    /**
     * The whole confirm button; mConfirmRect is its right half, and the rest of the button is the
     * old-colour half.
     */
    private RectF mConfirmBgRect;
    private RectF mConfirmRect;

    /**
     * Bounds of the outer ring (mCircleRect) and the inner ring (mCircleRect1); both are stroked
     * ovals, so each stroke straddles its rect's edge.
     */
    private RectF mCircleRect;
    private RectF mCircleRect1;


    /**
     * Ring centre and the radius band that inColorCircle() accepts as a ring touch, all set in
     * setUpSatValRect().
     */
    private float circleCenterX;
    private float circleCenterY;
    private float circleMaxR ;
    private float circleMinR ;
    private Bitmap trackImg;
    private Bitmap circleTrackImg;

    /**
     * Start point of the current touch gesture, or null between gestures; moveTrackersIfNeeded()
     * picks the panel from this point, not from the finger's current position.
     */
    private int mLastTouchedPanel = PANEL_SAT_VAL;
    private Point mStartTouchPoint = null;

    /**
     * Down and up flags for the two halves of the confirm button; a confirm fires only when the
     * down and the up land in the same half.
     */
    private boolean isDownInNewArea = false;
    private boolean isUpInNewArea = false;
    private boolean isDownInOldArea = false;
    private boolean isUpInOldArea = false;

    /**
     * 构建色相环上的各个颜色
     */
    private static final int[] mCircleColors = { 0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00,
            0xffffff00, 0xffff0000 };

    /**
     * onColorChanged receives the current ARGB colour after each edit; onConfirmColor receives the
     * new or the old colour when a half of the button is tapped.
     */
    public static interface OnColorChangedListener {
        void onColorChanged(int color);

        void onConfirmColor(int newColor);
    }

    public ColorPickerView1(Context context) {
        this(context, null);
    }

    public ColorPickerView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Scales the dp fields first, because calculateRequiredOffset() and the stroke widths set in
     * initPaintTools() read the scaled pixel values.
     */
    private void init() {
        mDensity = getContext().getResources().getDisplayMetrics().density;
        PALETTE_CIRCLE_TRACKER_RADIUS *= mDensity;
        RECTANGLE_TRACKER_OFFSET *= mDensity;

        HUE_PANEL_WIDTH *= mDensity;
        CONFIRM_BTN_HEIGHT *= mDensity;
        ALPHA_PANEL_HEIGHT *= mDensity;
        SAT_PANEL_HEIGHT *= mDensity;
        VAL_PANEL_HEIGHT *= mDensity;
        TRACK_SIZE *= mDensity;
        RESPOND_EARE_OFFSET *= mDensity;
        PANEL_SPACING *= mDensity;
        BIG_CIRCLE_PADDING *= mDensity;
        BIG_CIRCLE_WIDTH *= mDensity;
        BIG_CIRCLE_WIDTH1 *= mDensity;
        // trackImg is the cursor for the sat and val sliders; circleTrackImg is the cursor for the
        // hue slider and the ring.
        trackImg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.paint_pickcolor_track);
        circleTrackImg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.paint_pickcolor_color_cursor);
        mDrawingOffset = calculateRequiredOffset();

        initPaintTools();
        // 用于键盘或轨迹球事件实现
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initPaintTools() {
        // 饱和度和明度调色板画笔
        mSatValPaint = new Paint();
        mSatValTrackerPaint = new Paint();
        // 色相调色板画笔
        mHuePaint = new Paint();
        mHueTrackerPaint = new Paint();
        // 饱和度调色板画笔
        mSatPaint = new Paint();
        mSatTrackerPaint = new Paint();
        // 明度调色板画笔
        mValPaint = new Paint();
        mValTrackerPaint = new Paint();
        // 确定按钮画笔
        mConfirmPaint = new Paint();
        mConfirmTextPaint = new TextPaint();
        // Text sizes go through sp2px, so they follow the user's font scale as well as density.
        mConfirmTextPaint.setTextSize(sp2px(13));
        mConfirmTextPaint.setTextAlign(Paint.Align.CENTER);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(0xff1c1c1c);
        mTextPaint.setTextSize(sp2px(11));
        mTextPaint.setAntiAlias(true);
        // 透明度调色板画笔
        mAlphaPaint = new Paint();
        mAlphaTextPaint = new Paint();
        // 边框画笔
        mBorderPaint = new Paint();

        // 其他
        mOtherPaint = new Paint();
        mOtherPaint.setAntiAlias(true);

        // 色相环
        mCircleHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleHuePaint.setStyle(Paint.Style.STROKE);
        mCircleHuePaint.setStrokeWidth(BIG_CIRCLE_WIDTH);

        // 饱和与亮度色环
        mCircleHuePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleHuePaint1.setStyle(Paint.Style.STROKE);
        mCircleHuePaint1.setStrokeWidth(BIG_CIRCLE_WIDTH1);

        // The sat/val cursor outline has a 2 dp stroke for both of its circles.
        mSatValTrackerPaint.setStyle(Paint.Style.STROKE);
        mSatValTrackerPaint.setStrokeWidth(2f * mDensity);
        mSatValTrackerPaint.setAntiAlias(true);

        mHueTrackerPaint.setColor(mSliderTrackerColor);
        mHueTrackerPaint.setStyle(Paint.Style.STROKE);
        mHueTrackerPaint.setStrokeWidth(2f * mDensity);
        mHueTrackerPaint.setAntiAlias(true);

        mAlphaTextPaint.setColor(0xff1c1c1c);
        mAlphaTextPaint.setTextSize(14f * mDensity);
        mAlphaTextPaint.setAntiAlias(true);
        mAlphaTextPaint.setTextAlign(Paint.Align.CENTER);
        mAlphaTextPaint.setFakeBoldText(true);
    }


    /**
     * Takes the largest of the cursor radius, the tracker offset and the border, times 1.5; at
     * density 1 this is max(5, 2, 1) = 5, giving 7.5 px.
     */
    private float calculateRequiredOffset() {
        float offset = Math.max(PALETTE_CIRCLE_TRACKER_RADIUS, RECTANGLE_TRACKER_OFFSET);
        offset = Math.max(offset, BORDER_WIDTH_PX * mDensity);
        return offset * 1.5f;
    }

    /**
     * Builds 361 colours for a SweepGradient at the current sat and val, with index 0 holding hue
     * 360 and the last entry hue 0. The reversed order is what the angle maths in
     * hueToCirclePoint() and pointToHue(x, y) assumes. It is rebuilt every frame because it
     * depends on mSat and mVal.
     */
    private int[] buildHueColorArray() {

        int[] hue = new int[360 + 1];
        for (int i = hue.length - 1, h = 0; i >= 0; i--, h++) {
            hue[h] = Color.HSVToColor(new float[] { i, mSat, mVal });
        }

        return hue;
    }

    /**
     * Builds the same reversed 361-step hue table at full saturation and value; it does not depend
     * on state and feeds the inner ring and the hue slider.
     */
    private int[] buildHueColorArray1() {

        int[] hue = new int[360 + 1];
        for (int i = hue.length - 1, h = 0; i >= 0; i--, h++) {
            hue[h] = Color.HSVToColor(new float[] { i, 1f, 1f });
        }

        return hue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onSizeChanged has produced a drawing area of positive size.
        if ((mDrawingRect.width() <= 0) || (mDrawingRect.height() <= 0)) {
            return;
        }

        mBorderPaint.setColor(mBorderColor);

        drawCircleHuePanel(canvas);

        drawCircleHuePanel1(canvas);

        drawSatValPanel(canvas);

        drawHuePanel(canvas);

        drawSatPanel(canvas);

        drawValPanel(canvas);

        drawConfirmBtn(canvas);
    }

    /**
     * Each panel gets its 1 px outline by filling a rect one pixel larger on every side first and
     * then painting the panel over it.
     */
    private void drawSatValPanel(Canvas canvas) {

        final RectF rect = mSatValRect;
        mBorderPaint.setColor(mBorderColor);

        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, mBorderPaint);

        mValShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);

        int rgb = Color.HSVToColor(new float[] { mHue, 1f, 1f });
        mSatShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top, Color.WHITE, rgb, Shader.TileMode.CLAMP);
        // MULTIPLY of the vertical white-to-black ramp with the horizontal white-to-hue ramp gives
        // white at top-left, the pure hue at top-right and black along the bottom, matching
        // satValToPoint().
        ComposeShader shader = new ComposeShader(mValShader, mSatShader, PorterDuff.Mode.MULTIPLY);

        mSatValPaint.setShader(shader);
        canvas.drawRect(rect, mSatValPaint);

        Point p = satValToPoint(mSat, mVal);

        // The cursor is two stroked circles, black inside light grey, so it shows on both the
        // light and the dark parts of the square.
        mSatValTrackerPaint.setColor(0xff000000);
        canvas.drawCircle(p.x, p .y, PALETTE_CIRCLE_TRACKER_RADIUS - 1f * mDensity, mSatValTrackerPaint);

        mSatValTrackerPaint.setColor(0xffdddddd);
        canvas.drawCircle(p.x, p.y, PALETTE_CIRCLE_TRACKER_RADIUS, mSatValTrackerPaint);
    }

    /**
     * Fills the whole button with the old colour, with its own alpha, then paints the right half
     * over it with the current colour.
     */
    private void drawConfirmBtn(Canvas canvas) {
        final RectF rect = mConfirmBgRect;
        mBorderPaint.setColor(mBorderColor);
        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, mBorderPaint);
        mConfirmPaint.setColor(Color.HSVToColor(mOldAlpha, new float[] {mOldHue, mOldSat, mOldVal}) );
        canvas.drawRect(rect, mConfirmPaint);

        final RectF rect2 = mConfirmRect;
        mConfirmPaint.setColor(Color.HSVToColor(mAlpha, new float[] {mHue, mSat, mVal}) );
        canvas.drawRect(rect2, mConfirmPaint);

        // fm.top is negative and fm.bottom positive, so subtracting half their sum from the centre
        // gives a baseline that centres the glyphs vertically.
        final Paint.FontMetrics fm = mConfirmTextPaint.getFontMetrics();
        final float fontTotalHeight = fm.top + fm.bottom;
        final int offsetY = (int)(rect.centerY() - fontTotalHeight / 2);
        String confirmText = "确定";
        // Grey text, then black text shifted 1 px right and down, gives a shadowed label centred
        // on the right half.
        mConfirmTextPaint.setColor(Color.GRAY);
        canvas.drawText(confirmText, mConfirmRect.centerX(), offsetY, mConfirmTextPaint);
        mConfirmTextPaint.setColor(Color.BLACK);
        canvas.drawText(confirmText, mConfirmRect.centerX() + 1f, offsetY + 1, mConfirmTextPaint);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, and adds 0.5 so the cast rounds to
     * nearest; for example, 13 sp at 2.625 gives 34.125 + 0.5, truncated to 34.
     */
    private int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * Draws trackImg as a TRACK_SIZE square centred on l, with its top a third of SAT_PANEL_HEIGHT
     * below t. At density 1 and t = 100 it spans y 103.3 to 116.3, over a bar that ends at 110.
     */
    private void drawTracker(Canvas canvas, float l,float t) {

        Rect src = new Rect(0, 0, trackImg.getWidth(), trackImg.getHeight());
        RectF target = new RectF(l - TRACK_SIZE/2, t+SAT_PANEL_HEIGHT/3, l + TRACK_SIZE/2,t + SAT_PANEL_HEIGHT/3+ TRACK_SIZE);
        canvas.drawBitmap(trackImg,src , target, mSatTrackerPaint);

    }

    /**
     * Draws circleTrackImg as an ALPHA_PANEL_HEIGHT square centred on l, starting UiUtil.dp2px(2f)
     * below t.
     */
    private void drawCircleTracker(Canvas canvas, float l,float t) {
        Rect src = new Rect(0, 0, circleTrackImg.getWidth(), circleTrackImg.getHeight());
        t = t + UiUtil.dp2px(2f);
        RectF target = new RectF(l - ALPHA_PANEL_HEIGHT/2, t, l + ALPHA_PANEL_HEIGHT/2, t + ALPHA_PANEL_HEIGHT);
        canvas.drawBitmap(circleTrackImg, src, target, mSatTrackerPaint);
    }

    /**
     * Draws circleTrackImg as a BIG_CIRCLE_WIDTH square centred on the point, so it spans the
     * outer ring's stroke.
     */
    private void drawCircleTrackerForCircle(Canvas canvas,PointF center){
        Rect src = new Rect(0, 0, circleTrackImg.getWidth(), circleTrackImg.getHeight());
        RectF target = new RectF(center.x-BIG_CIRCLE_WIDTH/2,center.y-BIG_CIRCLE_WIDTH/2,center.x+BIG_CIRCLE_WIDTH/2,center.y+BIG_CIRCLE_WIDTH/2);
        canvas.drawBitmap(circleTrackImg, src, target, mSatTrackerPaint);
    }

    /**
     * Sweep gradients start at 3 o'clock and run clockwise on screen, and the table is reversed,
     * so the colour at clockwise angle a is hue 360 - a. Placing the cursor at angle 360 - mHue
     * therefore puts it on mHue's colour; mHue 90 gives angle 270, straight up.
     */
    private void drawCircleHuePanel(Canvas canvas) {

        SweepGradient shader = new SweepGradient(circleCenterX, circleCenterY, buildHueColorArray(), null);
        mCircleHuePaint.setShader(shader);
        canvas.drawOval(mCircleRect, mCircleHuePaint);
        float h = 360-mHue;
        PointF trackerPoint  = hueToCirclePoint(h);
        drawCircleTrackerForCircle(canvas,trackerPoint);


        // A small dot sits diametrically opposite the cursor on the same radius; its 4 and 5 px
        // radii are not scaled by density.
        PointF mainIndicatorPoint = hueToCirclePoint((h+180f)%360);
        mOtherPaint.setStyle(Paint.Style.FILL);
        mOtherPaint.setColor(Color.BLACK);
        canvas.drawCircle(mainIndicatorPoint.x, mainIndicatorPoint.y, 4f, mOtherPaint);
        mOtherPaint.setStyle(Paint.Style.STROKE);
        mOtherPaint.setColor(Color.WHITE);
        canvas.drawCircle(mainIndicatorPoint.x, mainIndicatorPoint.y, 5f, mOtherPaint);
    }


    /**
     * The inner ring uses the fixed full-colour table around the same centre, so its angles line
     * up with the outer ring.
     */
    private void drawCircleHuePanel1(Canvas canvas) {

        SweepGradient shader = new SweepGradient(circleCenterX, circleCenterY, buildHueColorArray1(), null);
        mCircleHuePaint1.setShader(shader);
        canvas.drawOval(mCircleRect1, mCircleHuePaint1);
    }

    private void drawHuePanel(Canvas canvas) {

        final RectF rect = mHueRect;

        mBorderPaint.setColor(mBorderColor);

        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, mBorderPaint);

        // Built once and reused; setAlphaSliderVisible and a size change clear it.
        if (mHueShader == null) {
            mHueShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top, buildHueColorArray1(), null, Shader.TileMode.CLAMP);
            mHuePaint.setShader(mHueShader);
        }

        canvas.drawRect(rect, mHuePaint);

        // hueToPoint puts hue 360 at the left edge and 0 at the right, matching the reversed table
        // in the gradient.
        Point h = hueToPoint(mHue);

        float offset = 4f * mDensity / 2;
        RectF r = new RectF();
        r.left = h.x - offset;
        r.right = h.x + offset;
        r.top = rect.top - RECTANGLE_TRACKER_OFFSET;
        r.bottom = rect.bottom + RECTANGLE_TRACKER_OFFSET;

        drawCircleTracker(canvas, h.x,r.top);
        canvas.drawText("色相:", rect.left, rect.top - 4f * mDensity, mTextPaint);
        // The label shows 360 minus the truncated hue, so mHue 90 reads +270.
        canvas.drawText("+"+(360-(int)mHue), rect.right - 20f * mDensity, rect.top - 4f * mDensity, mTextPaint);
    }

    private void drawSatPanel(Canvas canvas) {

        final RectF rect = mSatRect;

        mBorderPaint.setColor(mBorderColor);

        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, mBorderPaint);

        // The saturation bar runs from white to the full-strength current hue and is rebuilt every
        // frame, because it follows mHue.
        int rgb = Color.HSVToColor(new float[] { mHue, 1f, 1f });
        mSatShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top, Color.WHITE, rgb, Shader.TileMode.CLAMP);
        mSatPaint.setShader(mSatShader);

        canvas.drawRect(rect, mSatPaint);

        Point p = satToPoint(mSat);

        float offset = 4f * mDensity / 2;
        RectF r = new RectF();
        r.left = p.x - offset;
        r.right = p.x + offset;
        r.top = rect.top - RECTANGLE_TRACKER_OFFSET;
        r.bottom = rect.bottom + RECTANGLE_TRACKER_OFFSET;

        drawTracker(canvas, p.x,rect.top);
        canvas.drawText("饱和度:", rect.left, rect.top - 4f * mDensity, mTextPaint);
        // Saturation is shown as a truncated percentage: 0.457 reads +45.
        canvas.drawText("+"+(int)(mSat*100), rect.right - 20f * mDensity, rect.top - 4f * mDensity, mTextPaint);
    }

    private void drawValPanel(Canvas canvas) {

        final RectF rect = mValRect;
        mBorderPaint.setColor(mBorderColor);

        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, mBorderPaint);

        // The value bar is a plain black-to-white ramp that ignores hue and saturation.
        mValShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
        mValPaint.setShader(mValShader);

        canvas.drawRect(rect, mValPaint);

        Point p = valToPoint(mVal);

        float offset = 4f * mDensity / 2;
        RectF r = new RectF();
        r.left = p.x - offset;
        r.right = p.x + offset;
        r.top = rect.top - RECTANGLE_TRACKER_OFFSET;
        r.bottom = rect.bottom + RECTANGLE_TRACKER_OFFSET;

        drawTracker(canvas, p.x,rect.top);
        canvas.drawText("明度:", rect.left, rect.top - 4f * mDensity, mTextPaint);
        canvas.drawText("+"+(int)(mVal*100), rect.right - 20f * mDensity, rect.top - 4f * mDensity, mTextPaint);
    }

    /**
     * Returns the point at a clockwise screen angle in degrees (y grows downward) on radius
     * circleMaxR - BIG_CIRCLE_WIDTH/2, which is the centre line of the outer ring. Angle 0 is
     * directly right of the centre and 90 directly below it.
     */
    private PointF hueToCirclePoint(float angle){
        float r = circleMaxR-BIG_CIRCLE_WIDTH/2;
        PointF p = new PointF();
        p.x = (float)(circleCenterX + r * Math.cos(angle* Math.PI/180));
        p.y = (float)(circleCenterY + r * Math.sin(angle* Math.PI/180));
        return p;
    }

    /**
     * Example: with width 200, left 10 and hue 90, x = 200 - 50 + 10 = 160.
     */
    private Point hueToPoint(float hue) {
        RectF r = mHueRect;
        final float width = r.width();

        Point p = new Point();
        p.x = (int)(width - (hue * width / 360f) + r.left);
        p.y = (int) r.top;
        return p;
    }

    /**
     * Maps sat 0 to 1 from left to right and val 1 to 0 from top to bottom, truncated to whole
     * pixels; in a 100 px square at (0,0), sat 0.25 and val 0.8 give (25, 20).
     */
    private Point satValToPoint(float sat, float val) {
        final RectF r = mSatValRect;
        final float height = r.height();
        final float width = r.width();

        Point p = new Point();
        p.x = (int)(sat * width + r.left);
        p.y = (int)((1f - val) * height + r.top);
        return p;
    }

    /**
     * Only x varies with saturation; y is always the bar's top.
     */
    private Point satToPoint(float sat) {
        final RectF r = mSatRect;
        final float height = r.height();
        final float width = r.width();

        Point p = new Point();
        p.x = (int)(sat * width + r.left);
        p.y = (int)r.top;
        return p;
    }

    /**
     * Same mapping as satToPoint, on the value bar.
     */
    private Point valToPoint(float val) {

        final RectF r = mValRect;
        final float height = r.height();
        final float width = r.width();

        Point p = new Point();
        p.x = (int) (val * width + r.left);
        p.y = (int) r.top;
        return p;
    }

    /**
     * Inverse of satValToPoint that clamps the touch to the square, so a drag past an edge pins
     * the value at 0 or 1. In a 100 px square at (0,0), (25, 20) gives {0.25, 0.8} and (150, -30)
     * gives {1, 1}.
     */
    private float[] pointToSatVal(float x, float y) {

        final RectF r = mSatValRect;
        final float[] result = new float[2];

        float width = r.width();
        float height = r.height();

        if (x < r.left) {
            x = 0f;
        } else if (x > r.right) {
            x = width;
        } else {
            x = x - r.left;
        }

        if (y < r.top) {
            y = 0f;
        } else if (y > r.bottom) {
            y = height;
        } else {
            y = y - r.top;
        }

        result[0] = 1.f / width * x;
        result[1] = 1.f - (1.f / height * y);

        return result;
    }

    /**
     * Clamps x to the bar, then maps the left edge to 0 and the right edge to 1.
     */
    private float pointToSat(float x) {

        final RectF r = mSatRect;
        float width = r.width();

        if (x < r.left) {
            x = 0f;
        } else if (x > r.right) {
            x = width;
        } else {
            x = x - r.left;
        }

        return 1f / width * x;
    }

    /**
     * Same clamp and linear mapping as pointToSat, on the value bar.
     */
    private float pointToVal(float x) {

        final RectF r = mValRect;
        float width = r.width();

        if (x < r.left) {
            x = 0f;

        } else if (x > r.right) {
            x = width;
        } else {
            x = x - r.left;
        }

        return 1f / width * x;
    }

    /**
     * Clamps x to the bar and inverts hueToPoint, so the left edge gives 360 and the right edge 0;
     * with width 200, a point 50 px in gives 360 - 90 = 270.
     */
    private float pointToHue(float x) {

        final RectF r = mHueRect;
        float width = r.width();

        if (x < r.left) {
            x = 0f;
        } else if (x > r.right) {
            x = width;
        } else {
            x = x - r.left;
        }

        return 360f - (x * 360f / width);
    }

    /**
     * Returns the counter-clockwise angle from 3 o'clock in whole degrees, with y inverted,
     * splitting by quadrant so every atan argument is non-negative. Because the ring's colour
     * there is hue 360 minus the clockwise angle, this angle is the hue under the finger. Straight
     * above the centre gives 90; below-left at equal offsets gives 45 + 180 = 225.
     */
    private int pointToHue(float x, float y){
        int v;
        if(y<circleCenterY){
            if(x>circleCenterX){
                v  = (int)((Math.atan((circleCenterY-y)/(x-circleCenterX))/Math.PI)*180);
            }else if(x<circleCenterX){
                v  = (int)((Math.atan((circleCenterX-x)/(circleCenterY-y))/Math.PI)*180+90);
            }
            else
                v  = 90;}
        else if(y>circleCenterY){
            if(x>circleCenterX){
                v  = (int)((Math.atan((x-circleCenterX)/(y-circleCenterY))/Math.PI)*180+270);
            }else if(x<circleCenterX){
                v  = (int)((Math.atan((y-circleCenterY)/(circleCenterX-x))/Math.PI)*180+180);
            }
            else
                v  = 270;}
        else {
            // Points level with the centre give 0 on the right or on the centre itself, and 180 on
            // the left.
            if(x>=circleCenterX){
                v  =0;}
            else
                v  = 180;
        }
        return v;
    }

    /**
     * Integer mapping over mAlphaRect from 255 at the left to 0 at the right; with width 100, a
     * point 50 px in gives 255 - 12750/100 = 128.
     */
    private int pointToAlpha(int x) {

        final RectF r = mAlphaRect;
        final int width = (int)r.width();

        if (x < r.left) {
            x = 0;
        } else if (x > r.right) {
            x = width;
        } else {
            x = x - (int)r.left;
        }

        return 0xFF - (x * 0xFF / width);
    }

    /**
     * Trackball x and y are relative motion, so values are nudged rather than set, on the panel
     * recorded by the last touch gesture. Only ACTION_MOVE changes anything; otherwise the event
     * goes to the default handler.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        boolean update = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                switch (mLastTouchedPanel) {
                    case PANEL_SAT_VAL:
                        // Example: x 0.5 raises sat by 0.01 and y -1 raises val by 0.02, both
                        // clamped to 0 to 1.
                        float sat = mSat + x / 50f;
                        float val = mVal - y / 50f;

                        if (sat < 0f) {
                            sat = 0f;
                        } else if (sat > 1f) {
                            sat = 1f;
                        }

                        if (val < 0f) {
                            val = 0f;
                        } else if (val > 1f) {
                            val = 1f;
                        }

                        mSat = sat;
                        mVal = val;
                        update = true;
                        break;

                    // The ring and the hue slider share one rule: 10 degrees per unit of y,
                    // clamped to 0 to 360.
                    case PANEL_CIRCLE_HUE: {
                        float h = mHue - y * 10f;
                        if (h < 0f) {
                            h = 0f;
                        } else if (h > 360f) {
                            h = 360f;
                        }

                        mHue = h;
                        update = true;
                        break;
                    }


                    case PANEL_HUE:
                        float h = mHue - y * 10f;
                        if (h < 0f) {
                            h = 0f;
                        } else if (h > 360f) {
                            h = 360f;
                        }

                        mHue = h;
                        update = true;
                        break;

                    case PANEL_ALPHA:
                        if (!mShowAlphaPanel || mAlphaRect == null) {
                            update = false;
                        } else {
                            // Alpha moves only when the panel is shown and mAlphaRect exists; x of
                            // 1 lowers alpha by 10, clamped to 0 to 255.
                            int alpha = (int) (mAlpha - x * 10f);
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }

                            mAlpha = alpha;
                            update = true;
                        }

                        break;
                    // The sat and val sliders ignore the trackball, and the confirm ids match no
                    // case, so both fall through with no update.
                    case PANEL_SAT:
                    case PANEL_VAL:
                        break;
                }
        }


        if (update) {
            if (mListener != null) {
                mListener.onColorChanged(Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal }));
            }

            invalidate();
            return true;
        }

        return super.onTrackballEvent(event);
    }

    /**
     * Each gesture is bound to the panel under its ACTION_DOWN point. Values update on down and
     * move. On up the start point is cleared first, so moveTrackersIfNeeded returns false and the
     * value stays where the last move left it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean update = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTouchPoint = new Point((int)event.getX(), (int)event.getY());
                update = moveTrackersIfNeeded(event);
                // A press elsewhere forgets a button press that was released off the button.
                isDownInOldArea = isDownInNewArea = false;
                // A down inside the button is consumed so its up is delivered here. The right half
                // (mConfirmRect) arms the new colour and the rest of the button arms the old one;
                // clearing the up flags means a previous release cannot count.
                if (mConfirmBgRect != null && mConfirmBgRect.contains((int)event.getX(), (int) event.getY())) {
                    isDownInOldArea = false;
                    isDownInNewArea = false;
                    isUpInNewArea = false;
                    isUpInOldArea = false;

                    if(mConfirmRect != null && mConfirmRect.contains((int)event.getX(), (int) event.getY())) {
                        isDownInNewArea = true;
                        mLastTouchedPanel = PANEL_CONFIRM_NEW;
                    }else {
                        isDownInOldArea = true;
                        mLastTouchedPanel = PANEL_CONFIRM_OLD;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_UP:
                mStartTouchPoint = null;
                update = moveTrackersIfNeeded(event);
                // A release in a half reports that half's colour only if the press began in the
                // same half, so sliding to the other half cancels; the event is consumed either
                // way.
                if (mConfirmBgRect != null && mConfirmBgRect.contains((int)event.getX(), (int) event.getY())) {
                    if(mConfirmRect != null && mConfirmRect.contains((int)event.getX(), (int) event.getY())) {
                        isUpInNewArea = true;
                        if(isDownInNewArea && isUpInNewArea && mListener != null) {
                            mListener.onConfirmColor(Color.HSVToColor(mAlpha, new float[]{mHue, mSat, mVal}));
                        }
                    }else {
                        isUpInOldArea = true;
                        if(isDownInOldArea && isUpInOldArea && mListener != null) {
                            mListener.onConfirmColor(Color.HSVToColor(mOldAlpha, new float[]{mOldHue, mOldSat, mOldVal}));
                        }
                    }
                    return true;
                }
                break;
        }

        // Any value change sends the current ARGB colour to the listener and redraws; otherwise
        // the base View handles the event.
        if (update) {

            if (mListener != null) {
                mListener.onColorChanged(Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal }));
            }

            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Tests the start point in a fixed order: hue target, sat/val square, ring band, alpha rect
     * when set, then the sat and val targets. The first hit sets mLastTouchedPanel and writes a
     * value from the current position. mSatValRect is read without a null test, so layout must
     * have run first.
     */
    private boolean moveTrackersIfNeeded(MotionEvent event) {

        if (mStartTouchPoint == null) {
            return false;
        }

        boolean update = false;

        int startX = mStartTouchPoint.x;
        int startY = mStartTouchPoint.y;

        if (mHueBigRect!=null && mHueBigRect.contains(startX, startY)) {
            mLastTouchedPanel = PANEL_HUE;
            mHue = pointToHue(event.getX());
            update = true;

        }
        else if (mSatValRect.contains(startX, startY)) {
            mLastTouchedPanel = PANEL_SAT_VAL;
            float[] result = pointToSatVal(event.getX(), event.getY());
            mSat = result[0];
            mVal = result[1];
            update = true;

        }
        else if(inColorCircle(startX, startY, circleMaxR, circleMinR)){
            mLastTouchedPanel = PANEL_CIRCLE_HUE;
            mHue = pointToHue(event.getX(), event.getY());
            update = true;
        }
        else if (mAlphaRect != null && mAlphaRect.contains(startX, startY)) {
            mLastTouchedPanel = PANEL_ALPHA;
            mAlpha = pointToAlpha((int) event.getX());
            update = true;

        }
        else if (mSatBigRect != null && mSatBigRect.contains(startX, startY)) {
            mLastTouchedPanel = PANEL_SAT;
            mSat = pointToSat(event.getX());
            update = true;

        } else if (mValBigRect != null && mValBigRect.contains(startX, startY)) {
            mLastTouchedPanel = PANEL_VAL;
            mVal = pointToVal(event.getX());
            update = true;
        }

        return update;
    }
    /**
     * Compares the squared distance with the squared radii, where π multiplies both sides and
     * cancels, and counts a hit only strictly between them. With radii 110 and 75, a point 100 px
     * from the centre hits and one exactly 75 px away does not.
     */
    private boolean inColorCircle(float x,float y,float outRadius,float inRadius){

        double centerX=circleCenterX;
        double centerY=circleCenterY;
        double point2centerDistancePow2=((x-centerX)*(x-centerX)+(y-centerY)*(y-centerY))*Math.PI;
        double  outRadiusPow2=outRadius*Math.PI*outRadius;
        double  inRadiusPow2=inRadius*Math.PI*inRadius;
        //判断触摸的点是否在圆环中
        if (point2centerDistancePow2<outRadiusPow2   && point2centerDistancePow2>inRadiusPow2 )
        {
            return true;
        }

        return false;
    }

    /**
     * Starts from the spec size under AT_MOST or EXACTLY, or the preferred size when UNSPECIFIED,
     * then adjusts one side to fit the stacked layout, so even an EXACTLY size can change.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        final int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        int width = chooseWidth(widthMode, widthAllowed);
        int height = chooseHeight(heightMode, heightAllowed);

        if (!mShowAlphaPanel)
        {
            // Without the alpha panel, height is set to width plus the sliders and button below the
            // rings, as with it, when that fits. Otherwise, or when the tag is "landscape", width is
            // derived from height instead. getTag() must be non-null whenever the first test passes.
            int tempTest = (int) (width + ALPHA_PANEL_HEIGHT + PANEL_SPACING * 4 + SAT_PANEL_HEIGHT * 2);
            if (tempTest <= height && !getTag().equals("landscape"))
            {
                height = tempTest;
            }
            else
            {
                width = (int) (height - ALPHA_PANEL_HEIGHT - PANEL_SPACING * 4 - SAT_PANEL_HEIGHT * 2);
            }
        }
        else
        {
            // With the alpha panel shown, the width candidate is height minus ALPHA_PANEL_HEIGHT
            // plus HUE_PANEL_WIDTH. If that is wider than allowed, height is derived from width
            // instead, by the same formula as the branch above.
            int tempTest = (int) (height - ALPHA_PANEL_HEIGHT + HUE_PANEL_WIDTH);
            if (tempTest > width)
            {
                height = (int) (width + ALPHA_PANEL_HEIGHT + PANEL_SPACING * 4 + SAT_PANEL_HEIGHT * 2);
            }
            else
            {
                width = tempTest;
            }
        }


        setMeasuredDimension(width, height);
    }

    private int chooseWidth(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return getPrefferedWidth();
        }
    }

    private int chooseHeight(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return getPrefferedHeight();
        }
    }

    /**
     * Example at density 1: 200 + 30 + 35 = 265 px.
     */
    private int getPrefferedWidth() {

        int width = (int) (200f * mDensity);
        width += HUE_PANEL_WIDTH + PANEL_SPACING;

        return width;
    }

    /**
     * Example at density 1 without the alpha panel: 200 + 10 + 35 + 105 + 10 = 360 px; showing the
     * panel adds 50.
     */
    private int getPrefferedHeight() {

        int height = (int) (200f * mDensity);

        if (mShowAlphaPanel) {
            height += (int) (PANEL_SPACING + ALPHA_PANEL_HEIGHT);
        }

        height += SAT_PANEL_HEIGHT + PANEL_SPACING + PANEL_SPACING* 3 +VAL_PANEL_HEIGHT;

        return height;
    }

    /**
     * Rebuilds all geometry on every size change. The setup calls must stay in this order because
     * each one stacks under rects made by the one before, ending with the button under the value
     * target. mHueShader is cleared because its gradient is tied to the old hue rect.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mDrawingRect = new RectF();
        mDrawingRect.left = mDrawingOffset + getPaddingLeft();
        mDrawingRect.right = w - mDrawingOffset - getPaddingRight();
        mDrawingRect.top = mDrawingOffset + getPaddingTop();
        mDrawingRect.bottom = h - mDrawingOffset - getPaddingBottom();
        mHueShader = null;

        setUpSatValRect();
        setUpAlphaRect();

        setUpSatRect();
        setUpValRect();

        setConfirmBgRect();
    }

    private void setUpSatValRect() {

        // 调色板中间调色板尺寸
        final RectF dRect = mDrawingRect;
        // The ring's box is square, as wide as the drawing area less 2 * BIG_CIRCLE_PADDING on
        // each side, with its top 2 * BIG_CIRCLE_PADDING below the view's top edge.
        float circleLeft = dRect.left + BIG_CIRCLE_PADDING*2;
        float circleRight = dRect.right - BIG_CIRCLE_PADDING*2;
        float circleSize = circleRight-circleLeft;
        float circleTop = BIG_CIRCLE_PADDING*2;
        float circleBottom = circleTop+circleSize;
        mCircleRect = new RectF(circleLeft, circleTop, circleRight, circleBottom);

        //圆心
        circleCenterX = (circleRight+circleLeft)/2;
        circleCenterY = (circleTop+circleBottom)/2;


        //色相饱和度圆
        float hueRadius = circleSize/2;
        float huePanelRadius = hueRadius - BIG_CIRCLE_WIDTH/2-BIG_CIRCLE_WIDTH1/2;
        mCircleRect1 = new RectF(circleCenterX-huePanelRadius, circleCenterY-huePanelRadius, circleCenterX+huePanelRadius, circleCenterY+huePanelRadius);
        circleMaxR = hueRadius+BIG_CIRCLE_WIDTH/2;
        circleMinR = hueRadius-BIG_CIRCLE_WIDTH/2-BIG_CIRCLE_WIDTH1;

        //饱和度和亮度调色板
        float panelSide = (float)(Math.sqrt(2d)*(huePanelRadius*2-BIG_CIRCLE_WIDTH1)/2);
        float left = circleCenterX - panelSide/2;
        float top = circleCenterY - panelSide/2;
        mSatValRect = new RectF(left, top, left + panelSide, top + panelSide);
    }

    /**
     * Places the hue slider (mHueRect) and its touch rect under the ring. The bar is
     * ALPHA_PANEL_HEIGHT plus one border tall and extends exSpacing past the square on each side,
     * 32.5 px at density 1.
     */
    private void setUpAlphaRect() {

        // 色相滑条及其触摸响应区域
        float exSpacing = (HUE_PANEL_WIDTH + PANEL_SPACING) /2;
        float left = mSatValRect.left + BORDER_WIDTH_PX - exSpacing;
        float top = mCircleRect.bottom + BORDER_WIDTH_PX + PANEL_SPACING;
        mHueRect = new RectF(left,top,mSatValRect.right-BORDER_WIDTH_PX + exSpacing,top + BORDER_WIDTH_PX + ALPHA_PANEL_HEIGHT);
        mHueBigRect = new RectF(left,top-RESPOND_EARE_OFFSET,mSatValRect.right-BORDER_WIDTH_PX + exSpacing,top + BORDER_WIDTH_PX + ALPHA_PANEL_HEIGHT+ RESPOND_EARE_OFFSET);
    }

    /**
     * The saturation bar sits PANEL_SPACING below the hue bar and shares its horizontal extent.
     */
    private void setUpSatRect() {

        float left = mHueRect.left;
        float top = mHueRect.bottom + PANEL_SPACING;
        float right = mHueRect.right;
        float bottom = top  + SAT_PANEL_HEIGHT;

        mSatRect = new RectF(left,top,right,bottom);
        mSatBigRect = new RectF(left,top-RESPOND_EARE_OFFSET,right,bottom + RESPOND_EARE_OFFSET);
    }

    /**
     * The value bar sits PANEL_SPACING below the saturation bar, with the same extent.
     */
    private void setUpValRect() {

        float left = mSatRect.left;
        float top = mSatRect.bottom + PANEL_SPACING;
        float right = mSatRect.right;
        float bottom = top  + VAL_PANEL_HEIGHT;

        mValRect = new RectF(left,top,right,bottom);
        mValBigRect = new RectF(left,top-RESPOND_EARE_OFFSET,right,bottom + RESPOND_EARE_OFFSET);
    }

    /**
     * The button is five CONFIRM_BTN_HEIGHT wide (150 px at density 1), centred in the value
     * target and BIG_CIRCLE_PADDING below it; mConfirmRect starts 2.5 heights in, at the halfway
     * point.
     */
    private void setConfirmBgRect(){
        float btnWidth = CONFIRM_BTN_HEIGHT *5;
        float spacing = (mValBigRect.width() - btnWidth) /2;
        float left =  mValBigRect.left + spacing + BORDER_WIDTH_PX;
        float top = mValBigRect.bottom + BORDER_WIDTH_PX + BIG_CIRCLE_PADDING;
        float right = left + btnWidth - BORDER_WIDTH_PX;
        float bottom = top + BORDER_WIDTH_PX + CONFIRM_BTN_HEIGHT;

        mConfirmBgRect = new RectF(left, top, right, bottom);
        mConfirmRect = new RectF(left+CONFIRM_BTN_HEIGHT*2.5f, top, right, bottom);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * This colour outlines every slider, the square and the button, and is reapplied on each draw.
     */
    public void setBorderColor(int color) {

        mBorderColor = color;
        invalidate();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * Packs the current hue, sat, val and alpha into one ARGB int.
     */
    public int getColor() {
        return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Sets both the old colour and the current colour from the input, then redraws; the listener
     * is told only when callback is true. A fully transparent input keeps alpha 0 in the old copy
     * but edits at 255: 0x00FF0000 gives old alpha 0, current alpha 255, hue 0, sat 1 and val 1.
     */
    public void setColor(int color, boolean callback) {

        int alpha = Color.alpha(color);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mOldAlpha = alpha;
        mOldHue = hsv[0];
        mOldSat = hsv[1];
        mOldVal = hsv[2];
        if(alpha != 0) {
            mAlpha = alpha;
        }else {
            mAlpha = 255;
        }
        mHue = hsv[0];
        mSat = hsv[1];
        mVal = hsv[2];
        if (callback && mListener != null) {

            mListener.onColorChanged(Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal }));
        }

        invalidate();
    }

    public float getDrawingOffset() {
        return mDrawingOffset;
    }

    /**
     * Acts only on a real change; onMeasure reads mShowAlphaPanel, hence requestLayout. The hue
     * shader is rebuilt on the next draw, and the sat and val shaders are recreated every frame
     * anyway.
     */
    public void setAlphaSliderVisible(boolean visible) {

        if (mShowAlphaPanel != visible) {
            mShowAlphaPanel = visible;

            /*
             * Force relayout
             */
            mValShader = null;
            mSatShader = null;
            mHueShader = null;
            mAlphaShader = null;
            requestLayout();
        }
    }

    public boolean getAlphaSliderVisible() {
        return mShowAlphaPanel;
    }

    /**
     * Stores the colour, applies it to mHueTrackerPaint and redraws.
     */
    public void setSliderTrackerColor(int color) {

        mSliderTrackerColor = color;

        mHueTrackerPaint.setColor(mSliderTrackerColor);

        invalidate();
    }

    public int getSliderTrackerColor() {
        return mSliderTrackerColor;
    }

    public void setAlphaSliderText(int id) {
        setAlphaSliderText(getContext().getString(id));
    }

    public void setAlphaSliderText(String text) {
        mAlphaSliderText = text;
        invalidate();
    }

    public String getAlphaSliderText() {
        return mAlphaSliderText;
    }
}
