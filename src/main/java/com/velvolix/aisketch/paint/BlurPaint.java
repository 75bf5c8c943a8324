/*
 * Brush that stamps a scaled copy of a source bitmap at each point of a stroke. initParams(Bitmap)
 * stores the source and builds the stamp from the current brush size in RecordPaintInstance, while
 * initParams(int) rebuilds only the stamp and needs the source already set. Curved strokes are
 * turned into points by BezierUtil, and each point gets one stamp centred on it. clearBitmap drops
 * both the stamp and the source.
 */
package com.velvolix.aisketch.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.bitmaputils.ImageUtil;
import com.velvolix.aisketch.util.BezierUtil;
import com.velvolix.aisketch.util.UiUtil;

import java.util.ArrayList;

public class BlurPaint extends BasePaint {


    Bitmap originalBitmap; //原始图片的缩略图

    public BlurPaint(Context context) {
        this.mContext = context;
    }

    public void initParams(Bitmap originalBitmap) {
        // The previous source is handed to clearBmp before the reference is replaced.
        UiUtil.clearBmp(this.originalBitmap);
        this.originalBitmap = originalBitmap;
        initParams(RecordPaintInstance.getInstance().size);

    }

    public void initParams(int size) {

        // The size passed to setBitmapSize is three times the brush size, e.g. 30 for size 10.
        UiUtil.clearBmp(printBitmap);
        //创建画笔的缩略图
        printBitmap = ImageUtil.setBitmapSize(originalBitmap, size * 3);
    }


    /**
     * 使用贝塞尔曲线连接两点
     *
     * @param start
     * @param control
     * @param dest
     * @return
     */

    public ArrayList<PointF> drawLine(Canvas canvas, Paint paint, PointF start, PointF control, PointF dest) {
        if (!UiUtil.isListNull(bezierPoint))
            bezierPoint.clear();
        // Points are spaced 3 apart along the curve; the returned list replaces bezierPoint and is
        // also returned to the caller.
        BezierUtil.getInstance().setPointDistance(3);
        bezierPoint = BezierUtil.getInstance().getControlPoints(start, control, dest, RecordPaintInstance.getInstance().size);
        drawLine(canvas, paint, bezierPoint);
        return bezierPoint;
    }


    /**
     * 连接多个点
     *
     * @param canvas
     * @param paint
     * @param bezierPoint
     */
    public void drawLine(Canvas canvas, Paint paint, ArrayList<PointF> bezierPoint) {

        if (UiUtil.isListNull(bezierPoint))
            return;
        // The loop also stops if the stamp is missing, so a cleared brush draws nothing.
        for (int i = 0; i < bezierPoint.size() && UiUtil.isBitmapNotNull(printBitmap); i++) {
            // Offset by half the stamp size to centre it: a 30-pixel-wide stamp at x 100 is drawn
            // starting at 85.
            canvas.drawBitmap(printBitmap, bezierPoint.get(i).x - printBitmap.getWidth() / 2,
                    bezierPoint.get(i).y - printBitmap.getHeight() / 2, paint); //画笔是用bitmap画出来的
        }

    }

    public void drawPoint(Canvas canvas, Paint paint, float x, float y) {


        // Same centring as for stroke points; nothing is drawn while there is no stamp.
        if (UiUtil.isBitmapNotNull(printBitmap))
            canvas.drawBitmap(printBitmap, x - printBitmap.getWidth() / 2, y - printBitmap.getHeight() / 2, paint);

    }


    @Override
    public void clearBitmap() {
        super.clearBitmap();
        // The source is dropped too, so initParams(Bitmap) must run again before the brush can
        // draw.
        UiUtil.clearBmp(originalBitmap);
    }


}
