/*
 * Copies a whole bitmap in one step: it clears the temporary bitmap, records the bitmap's size as
 * the maxima, centres it vertically with the offset clamped at 0, draws it into the temporary
 * canvas, posts that frame and reports completion at once.
 */
package com.velvolix.aisketch.drawstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.constants.Constant;
import com.velvolix.aisketch.myinterface.DrawModeInterface;

/**
 * 直接复制图片
 */

public class DrawBitmapStyle extends BaseDrawStyle {

    public DrawBitmapStyle(DrawModeInterface drawModeInterface) {
        super(drawModeInterface);
    }


    public boolean drawBitmap(Bitmap bitmap, SurfaceHolder mSurfaceHolder, Canvas mTmpCanvas, Bitmap mTmpBmp) {

        eraserBg(mTmpBmp);

        maxWidth = bitmap.getWidth();
        maxHeight = bitmap.getHeight();
        Constant.OFFSET_Y = (Myapp.getmSHeight() - bitmap.getHeight()) / 2;
        if (Constant.OFFSET_Y < 0) {
            Constant.OFFSET_Y = 0;
        }
        mTmpCanvas.drawBitmap(bitmap, 0, Constant.OFFSET_Y, mPaint);
        drawTmpBmp(mSurfaceHolder, mTmpCanvas, mTmpBmp);
        setFinish();
        // Always false, meaning nothing remains to draw.
        return false;
    }


}
