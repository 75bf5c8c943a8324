/*
 * Implements a touch drawing surface whose strokes land in a committed bitmap, shown on screen
 * through a view matrix. One-finger touches go through singleTouch to touch_start, touch_move and
 * touch_up. These convert view coordinates to bitmap coordinates and then, by drawMode, draw a
 * path, stamp blur points or move a text or image overlay. Multi-finger touches go to the text,
 * image or scale plugins. Strokes are previewed on a second bitmap and committed on release, and
 * each commit (including textOk and imageOk) pushes a snapshot of the committed bitmap to the undo
 * plugin.
 */
package com.velvolix.aisketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.bean.UndoBean;
import com.velvolix.aisketch.paint.BlurPaint;
import com.velvolix.aisketch.plugin.PickColorPlugin;
import com.velvolix.aisketch.plugin.PicturePlugin;
import com.velvolix.aisketch.plugin.ScalePlugin;
import com.velvolix.aisketch.plugin.TextPlugin;
import com.velvolix.aisketch.plugin.UnRedoPlugin;
import com.velvolix.aisketch.util.FileUtil;
import com.velvolix.aisketch.util.UiUtil;

import java.io.File;

public class DrawView extends View
{


    /**
     * Paint handed to BlurPaint.drawPoint in image mode; set up per gesture by
     * setCustomPaintColorWidth.
     */
    private Paint customPaint;
    /**
     * Committed drawing in bitmap coordinates; mDrawCanvas draws into it and undo snapshots are
     * taken from it.
     */
    public Bitmap mDrawBitmap;
    /**
     * Static, so it affects every DrawView: when set, setPaintColorWidth switches mPaint to FILL
     * instead of STROKE.
     */
    public static boolean isLeafMode;
    /**
     * Preview layer the same size as the committed bitmap; a non-gray normal stroke is redrawn
     * here on each move and erased on release.
     */
    public Bitmap mTempDrawBitmap;
    public static final int MODE_IMAGE = 1;
    public static final int MODE_ADD_IMG = 3; // 在canvas上添加图片
    public static final int MODE_NORMAL = 0;
    public static final int MODE_TEXT = 2;
    private static final String TAG = "DrawView";
    private Context mContext;
    public Canvas mDrawCanvas;
    public Canvas mTempDrawCanvas;
    public Paint mPaint;
    public BlurPaint mBlurPaint;
    /**
     * Start at screen size; getBWH replaces them with the bitmap's size when a bitmap is given.
     */
    public int bw = Myapp.getmSWidth();
    public int bh = Myapp.getmSHeight();
    /**
     * Maps bitmap coordinates to view coordinates; onDraw applies it, setTranRate reads it and
     * ScalePlugin receives this same instance.
     */
    public Matrix matrix = new Matrix();
    public TextPlugin textPlugin;
    public Path mPath = new Path();
    public int drawMode = MODE_NORMAL;
    /**
     * Selects the mask filter in setPaintFilter: 0 none, 1 smooth blur, 2 inner blur, 3 outer
     * blur, 4 emboss, anything else none.
     */
    public int childDrawMode = 0;
    /**
     * Mode to come back to in resumeMode; only setMode updates it.
     */
    public int preDrawMode = MODE_NORMAL;
    /**
     * While set, single-finger moves and ups are ignored; only a new down clears it.
     */
    public boolean isRateMode = false;
    /**
     * Stays true from down until the first move, which marks a tap so touch_up draws a single
     * point.
     */
    private boolean isNotMove = true;
    public PickColorPlugin pickColorPlugin;
    public UnRedoPlugin unRedoPlugin;
    public boolean isPickColorMode = false;
    /**
     * Last touch point in bitmap coordinates, used as the quad control point and the final line
     * end.
     */
    protected float mX = 0f;
    protected float mY = 0f;
    float scale = 1.0f;
    /**
     * Current zoom factor read from the matrix at each down; tran holds where the bitmap origin
     * appears in the view.
     */
    float rate = 1.0f;
    private float[] tran = {0, 0};
    public PicturePlugin imgPlugin;
    /**
     * Bitmap coordinates of the latest touch, written by tranPoint.
     */
    float tempx;
    float tempy;

    private ScalePlugin scalePlugin;
    private int touch_tolerance = 1;

    public DrawView(Context context, AttributeSet set)
    {
        super(context, set);
    }

    public DrawView(Context context, Bitmap bitmap)
    {
        super(context);
        mDrawBitmap = bitmap;
        common(context);
        initPlugin();
    }

    /**
     * Records the old mode only on a real change, so calling twice with the same mode keeps the
     * earlier preDrawMode.
     */
    public void setMode(int mode)
    {
        if (mode != this.drawMode)
        {
            this.preDrawMode = this.drawMode;
            this.drawMode = mode;
        }
    }

    /**
     * Only normal and image modes are restored; a previous text or add-image mode falls back to
     * normal, e.g. normal→text→add-image then resume gives normal.
     */
    public void resumeMode()
    {
        if (this.preDrawMode == MODE_IMAGE || this.preDrawMode == MODE_NORMAL)
        {
            this.drawMode = this.preDrawMode;
        }
        else
        {
            this.drawMode = MODE_NORMAL;
        }
    }

    /**
     * Needs common to have run first: ScalePlugin gets the matrix set up by initScaleTran, and the
     * first undo entry is a snapshot of the starting bitmap, giving undo a baseline.
     */
    private void initPlugin()
    {
        this.scalePlugin = new ScalePlugin(this, this.matrix);
        this.textPlugin = new TextPlugin(this);
        this.imgPlugin = new PicturePlugin(this);
        this.unRedoPlugin = new UnRedoPlugin(mContext, this);
        this.unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, this.mDrawBitmap, false)));
        this.pickColorPlugin = new PickColorPlugin(mContext, this);
    }

    /**
     * Fits the bitmap inside the screen keeping its aspect ratio and centers it. E.g. screen
     * 1080x1920, bitmap 2160x1920: 1.125 > 0.5625, so width fits, fitHeight = 960, scale = 0.5, tx
     * = 0, ty = 480.
     */
    private void initScaleTran()
    {
        float fitWidth, fitHeight;
        if (this.bw * 1f / this.bh > Myapp.getmSWidth() * 1f / Myapp.getmSHeight())
        {
            fitWidth = Myapp.getmSWidth();
            fitHeight = fitWidth * this.bh / this.bw;
            this.scale = fitWidth / this.bw;
        }
        else
        {
            fitHeight = Myapp.getmSHeight();
            fitWidth = fitHeight * this.bw / this.bh;
            this.scale = fitHeight / this.bh;
        }
        this.matrix.postScale(scale, scale);
        float tx = (Myapp.getmSWidth() - fitWidth) / 2;
        float ty = (Myapp.getmSHeight() - fitHeight) / 2;
        this.matrix.postTranslate(tx, ty);
        float[] fArr = new float[2];
        this.matrix.mapPoints(fArr);
    }

    /**
     * Order matters: getBWH sets bw/bh before initScaleTran uses them and before the preview
     * bitmap is sized to match.
     */
    private void common(Context context)
    {
        mContext = context;
        getBWH();
        initScaleTran();
        createPaint();
        this.mDrawCanvas = new Canvas();
        this.mDrawCanvas.setBitmap(this.mDrawBitmap);
        this.mTempDrawBitmap = UiUtil.createBitmap(this.bw, this.bh);
        this.mTempDrawCanvas = new Canvas();
        this.mTempDrawCanvas.setBitmap(this.mTempDrawBitmap);
    }

    private void getBWH()
    {
        if (this.mDrawBitmap != null)
        {
            this.bw = this.mDrawBitmap.getWidth();
            this.bh = this.mDrawBitmap.getHeight();
            return;
        }
        this.bw = Myapp.getmSWidth();
        this.bh = Myapp.getmSHeight();
    }

    private void createPaint()
    {
        this.mPaint = initPaint();
        this.customPaint = initPaint();
        this.mBlurPaint = new BlurPaint(mContext);
    }

    /**
     * Round join and cap keep stroke corners and ends round and let a single drawPoint show as a
     * round dot.
     */
    private Paint initPaint()
    {
        Paint _paint = new Paint();
        _paint.setAntiAlias(true);
        _paint.setDither(true);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeJoin(Paint.Join.ROUND);
        _paint.setStrokeCap(Paint.Cap.ROUND);
        return _paint;
    }

    protected void onDraw(Canvas paramCanvas)
    {
        paramCanvas.drawColor(0x00AAAAAA);
        // Replaces the canvas matrix so both bitmaps, drawn at their own origin, appear where the
        // fit, zoom and pan put them; the overlays draw on top of the preview.
        paramCanvas.setMatrix(this.matrix);
        if (UiUtil.isBitmapNotNull(this.mDrawBitmap))
        {
            paramCanvas.drawBitmap(this.mDrawBitmap, 0f, 0f, null);
        }
        if (UiUtil.isBitmapNotNull(this.mTempDrawBitmap))
        {
            paramCanvas.drawBitmap(this.mTempDrawBitmap, 0f, 0f, null);
        }
        if (this.drawMode == MODE_TEXT)
        {
            this.textPlugin.onDraw(paramCanvas);
        }
        if (this.drawMode == MODE_ADD_IMG)
        {
            this.imgPlugin.onDraw(paramCanvas);
        }
    }


    /**
     * One pointer drives drawing; more pointers adjust the text or image overlay in those modes,
     * or else zoom and pan. Returning true keeps later events of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {

        float currx = paramMotionEvent.getX();
        float curry = paramMotionEvent.getY();
        if (paramMotionEvent.getPointerCount() == 1)
        {
            singleTouch(paramMotionEvent, currx, curry);
        }
        else if (this.drawMode == MODE_TEXT)
        {
            this.textPlugin.adjustText(paramMotionEvent);
        }
        else if (this.drawMode == MODE_ADD_IMG)
        {
            this.imgPlugin.adjustImg(paramMotionEvent);
        }
        else
        {
            this.scalePlugin.scaleMode(paramMotionEvent);
        }
        return true;
    }

    private boolean singleTouch(MotionEvent paramMotionEvent, float currx, float curry){
        int action = paramMotionEvent.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                if (isRateMode)
                {
                    isRateMode = false;
                }
                // A new stroke drops the redo history, so an undone state can't be redone after
                // fresh drawing; a pick or a move of text or image draws nothing yet.
                if (!this.isPickColorMode && (this.drawMode == MODE_NORMAL || this.drawMode == MODE_IMAGE))
                {
                    this.unRedoPlugin.redoList.clear();
                }
                touch_start(currx, curry);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRateMode)
                {
                    break;
                }
                touch_move(currx, curry);
                break;
            case MotionEvent.ACTION_UP:
                if (isRateMode)
                {
                    break;
                }
                touch_up();
                break;
        }

        return true;
    }

    /**
     * Inverts the matrix by hand, assuming uniform scale and translation only: bitmap = (view −
     * tran) / rate. E.g. tran (0,480), rate 0.5, touch (100,580) gives (200,200). rate 0 skips the
     * division.
     */
    private void tranPoint(float currx, float curry)
    {
        if (this.rate != 0)
        {
            this.tempx = (currx - tran[0]) / this.rate;
            this.tempy = (curry - tran[1]) / this.rate;
        }
        else
        {
            this.tempx = currx - tran[0];
            this.tempy = curry - tran[1];
        }
    }

    /**
     * Recomputed at each down so a stroke uses the zoom and pan in effect when it starts.
     */
    private void setTranRate()
    {
        this.tran = new float[]{0, 0};
        this.matrix.mapPoints(this.tran);
        this.rate = this.matrix.mapRadius(1.0f);
    }

    /**
     * Reloads both paints from the shared RecordPaintInstance settings, so a change there applies
     * from the next stroke on.
     */
    protected void touch_start(float currx, float curry)
    {
        this.isNotMove = true;
        setTranRate();
        setPaintColorWidth(RecordPaintInstance.getInstance().color, RecordPaintInstance.getInstance().size, RecordPaintInstance.getInstance().alpha);
        setCustomPaintColorWidth(RecordPaintInstance.getInstance().color, RecordPaintInstance.getInstance().size, RecordPaintInstance.getInstance().alpha);
        tranPoint(currx, curry);
        this.mPath.reset();
        // Color picking takes over the gesture before any mode: it gets view and bitmap
        // coordinates with code 0 here, 2 on move and 1 on up, and draws nothing.
        if (this.isPickColorMode)
        {
            this.pickColorPlugin.getColorMode(mDrawBitmap, currx, curry, this.tempx, this.tempy, 0);
            this.mX = this.tempx;
            this.mY = this.tempy;
            invalidate();
            return;
        }
        switch (this.drawMode)
        {
            case MODE_NORMAL:
                this.mPath.moveTo(this.tempx, this.tempy);
                break;
            case MODE_IMAGE:
                // Blur stamping is set up with twice the brush size.
                this.mBlurPaint.initParams(RecordPaintInstance.getInstance().size * 2);
                break;
            case MODE_TEXT:
                // Text and image overlays work in view coordinates, so they get the raw touch
                // point, not tempx/tempy.
                this.textPlugin.setCurrOrignalXY(currx, curry, 0);
                break;
            case MODE_ADD_IMG:
                this.imgPlugin.setCurrOrignalXY(currx, curry, 0);
                break;

        }
        this.mX = this.tempx;
        this.mY = this.tempy;
        invalidate();
    }

    protected void touch_move(float currx, float curry)
    {
        tranPoint(currx, curry);
        this.isNotMove = false;
        if (this.isPickColorMode)
        {
            this.pickColorPlugin.getColorMode(mDrawBitmap, currx, curry, this.tempx, this.tempy, 2);
            this.mX = this.tempx;
            this.mY = this.tempy;
            invalidate();
            return;
        }
        switch (this.drawMode)
        {
            case MODE_NORMAL:
                // Smooths the stroke: the previous point is the control point and the midpoint is
                // the end. E.g. previous (10,10), current (20,30) gives control (10,10), end
                // (15,20).
                this.mPath.quadTo(this.mX, this.mY, (this.tempx + this.mX) / 2, (this.tempy + this.mY) / 2);
                // Gray is the erase color (DST_IN with alpha 0 in setPaintColorWidth), which only
                // removes pixels, so it must hit the committed bitmap; erasing on the empty
                // preview would change nothing. Other colors redraw the whole path on a cleared
                // preview.
                if (Color.GRAY != RecordPaintInstance.getInstance().color)
                {
                    this.mTempDrawBitmap.eraseColor(0);
                    this.mTempDrawCanvas.drawPath(this.mPath, this.mPaint);
                }
                else
                {
                    this.mDrawCanvas.drawPath(this.mPath, this.mPaint);
                }
                break;
            case MODE_IMAGE:
                // Blur points go straight onto the committed bitmap at each move, with no preview.
                this.mBlurPaint.drawPoint(this.mDrawCanvas, this.customPaint, this.tempx, this.tempy);
                break;
            case MODE_TEXT:
                this.textPlugin.setCurrOrignalXY(currx, curry, 2);
                break;
            case MODE_ADD_IMG:
                this.imgPlugin.setCurrOrignalXY(currx, curry, 2);
        }
        this.mX = this.tempx;
        this.mY = this.tempy;
        invalidate();
    }

    protected void touch_up()
    {
        if (this.isPickColorMode)
        {
            // Ends the pick with code 1 at the last bitmap point; the view coordinates passed are
            // 0,0.
            this.pickColorPlugin.getColorMode(mDrawBitmap, 0f, 0f, this.mX, this.mY, 1);
            return;
        }
        switch (this.drawMode)
        {
            case MODE_NORMAL:
                this.mTempDrawBitmap.eraseColor(0);
                if (this.isNotMove)
                {
                    this.mDrawCanvas.drawPoint(this.mX, this.mY, this.mPaint);
                }
                else
                {
                    // The last quad ends at a midpoint, so this line carries the stroke to the
                    // final touch point before it is committed.
                    this.mPath.lineTo(this.mX, this.mY);
                    this.mDrawCanvas.drawPath(this.mPath, this.mPaint);
                    this.mPath.reset();
                }

                // Snapshot after the commit so undo can return to this state.
                this.unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, this.mDrawBitmap, false)));
                break;
            case MODE_IMAGE:
                if (this.isNotMove)
                {
                    // A tap with no move still stamps one blur point, at the down position.
                    this.mBlurPaint.drawPoint(this.mDrawCanvas, this.customPaint, this.tempx, this.tempy);
                }
                this.unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, this.mDrawBitmap, false)));
                break;
        }
        invalidate();
    }

    /**
     * Clears the image plugin and goes back to the saved drawing mode.
     */
    public void textClose()
    {
        if (this.imgPlugin != null)
        {
            this.imgPlugin.clear();
        }
        resumeMode();
        invalidate();
    }

    public void startPick()
    {
        if (this.pickColorPlugin != null)
        {
            this.pickColorPlugin.startPickColor();
        }
    }

    /**
     * Sets drawMode directly, so preDrawMode is left as it was.
     */
    public void setPaintType(int type)
    {
        this.drawMode = MODE_NORMAL;
        this.childDrawMode = type;
        RecordPaintInstance.getInstance().resumeColor();
    }

    public void textOk()
    {
        // The inverse matrix maps the overlay from view to bitmap coordinates; save/restore keeps
        // any transform applied here off later strokes. Redo is dropped because a new state is
        // committed.
        this.mDrawCanvas.save();
        Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        this.textPlugin.textOk(this.mDrawCanvas, inverse).draw(this.mDrawCanvas);
        this.mDrawCanvas.restore();
        resumeMode();
        invalidate();
        this.unRedoPlugin.redoList.clear();
        this.unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, this.mDrawBitmap, false)));
    }

    public void imageOk()
    {
        // Receives the forward matrix; like textOk it clears redo and snapshots after committing.
        this.imgPlugin.imgOk(this.mDrawCanvas, this.matrix);
        resumeMode();
        invalidate();
        this.unRedoPlugin.redoList.clear();
        this.unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, this.mDrawBitmap, false)));
    }

    // 将选取的图片设置在画布中
    public void setImgToCanvas(Bitmap paramBitmap)
    {
        // Uses setMode so resumeMode can later return to the mode active before the image was
        // added.
        setMode(MODE_ADD_IMG);
        this.imgPlugin.setmBitmap(paramBitmap);
        this.imgPlugin.setPaintParam(-1);
        invalidate();
    }

    /**
     * 设置画笔属性(钢笔、毛笔、指头、橡皮)
     *
     * @param color
     * @param width
     * @param alpha
     */
    public void setPaintColorWidth(int color, float width, int alpha)
    {
        // Gray erases: DST_IN with a zero-alpha source keeps destination × 0, clearing pixels
        // under the stroke. The color is not set in this branch.
        if (Color.GRAY == color)
        {
            this.mPaint.setAlpha(0);
            this.mPaint.setXfermode(
                    new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        }
        else
        {
            this.mPaint.setXfermode(null);
            this.mPaint.setColor(color);
            // An alpha outside 1..255 leaves the alpha carried by the color itself.
            if (alpha > 0 && alpha < 256)
            {
                this.mPaint.setAlpha(alpha);
            }
        }
        this.mPaint.setStrokeWidth(width);

        if (isLeafMode)
        {
            mPaint.setStyle(Paint.Style.FILL);
        }
        else
        {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        // Runs last because the filter depends on childDrawMode and the current brush size.
        setPaintFilter();
    }

    /**
     * 设置画笔效果 (圆滑、羽化、浮雕)
     */
    private void setPaintFilter()
    {
        BlurMaskFilter.Blur blur = null;
        float val = 0;
        switch (this.childDrawMode)
        {
            case 0: // 普通，无效果
                mPaint.setMaskFilter(null);
                return;
            case 1: // 圆滑
                blur = BlurMaskFilter.Blur.NORMAL;
                // Blur radius is half the brush size, at least 1: size 10 gives 5, size 2 gives 1.
                val=RecordPaintInstance.getInstance().size / 2 > 1? RecordPaintInstance.getInstance().size / 2:1;
                mPaint.setMaskFilter(new BlurMaskFilter(val, blur));
                return;
            case 2: // 内部羽化
                blur = BlurMaskFilter.Blur.INNER;
                val = RecordPaintInstance.getInstance().size;
                mPaint.setMaskFilter(new BlurMaskFilter( val, blur));
                return;
            case 3: // 外部羽化
                blur = BlurMaskFilter.Blur.OUTER;
                val = RecordPaintInstance.getInstance().size;
                mPaint.setMaskFilter(new BlurMaskFilter( val, blur));
                return;
            case 4: // 浮雕
                // Light from direction (5,5,5) with ambient 1 and specular 1, blurred by half the
                // brush size.
                mPaint.setMaskFilter(new EmbossMaskFilter(new float[]{5, 5, 5}, 1, 1, RecordPaintInstance.getInstance().size / 2));
                return;
            default:
                mPaint.setMaskFilter(null);
        }
    }

    /**
     * 设置高斯模糊画笔属性
     *
     * @param color
     * @param width
     * @param alpha
     */
    public void setCustomPaintColorWidth(int color, float width, int alpha)
    {
        // Color 0 is fully transparent and switches the paint to CLEAR, so blur stamps wipe
        // pixels.
        if (color == 0)
        {
            this.customPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.customPaint.setAlpha(0);
        }
        else
        {
            this.customPaint.setXfermode(null);
            if (color == Color.BLACK)
            {
                color = Color.WHITE;
            }
            UiUtil.setMyColorFilter(customPaint, color);

            if (alpha > 0 && alpha < 256)
            {
                this.customPaint.setAlpha(alpha);
            }
        }
        // Always a stroke, whatever isLeafMode says.
        this.customPaint.setStyle(Paint.Style.STROKE);
        this.customPaint.setStrokeWidth(width);
    }

    /**
     * 清空画布
     *
     * @param paramBitmap
     */
    public void clearNote(Bitmap paramBitmap)
    {
        // Rebinding the canvas sends later strokes to the new bitmap. Files under the redo image
        // folder are deleted, and undo restarts with a snapshot of the new bitmap as its baseline.
        this.mDrawBitmap = paramBitmap;
        this.mDrawCanvas.setBitmap(this.mDrawBitmap);
        invalidate();
        FileUtil.deleteFileInFolder(new File(UiUtil.getSdPath(mContext) + "/aisketch/redoimg/"));
        if (this.unRedoPlugin != null)
        {
            this.unRedoPlugin.clearUndoList();
            this.unRedoPlugin.addDataToUndo(
                    new UndoBean(UiUtil.copy(mContext, this.mDrawBitmap, false)));
        }
    }

    /**
     * 清空画布及撤销/重做记录
     */
    public void clear()
    {
        // Empties both undo and redo lists without adding a new baseline snapshot, unlike
        // clearNote.
        UiUtil.clearBmp(mDrawBitmap);
        this.mBlurPaint.clearBitmap();
        this.unRedoPlugin.undoList.clear();
        this.unRedoPlugin.redoList.clear();
    }
}
