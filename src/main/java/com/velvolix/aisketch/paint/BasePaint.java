package com.velvolix.aisketch.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.velvolix.aisketch.util.UiUtil;

import java.util.ArrayList;

/**
 * Shared state for brushes drawn by stamping a brush bitmap along a curve.
 */
public class BasePaint {
    protected Context mContext;
//Points of the curve through the last positions
    protected ArrayList<PointF> bezierPoint = new ArrayList<>();
    protected Bitmap printBitmap;

    /**
     * Subclasses that own extra bitmaps override this to release them too.
     */
    public void clearBitmap() { //清空画笔
        UiUtil.clearBmp(printBitmap);
    }
}
