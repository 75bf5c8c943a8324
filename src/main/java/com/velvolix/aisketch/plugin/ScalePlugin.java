/*
 * Pinch zoom and two-finger pan for a DrawView, applied to a Matrix that is passed in and changed
 * in place. When a second finger goes down, the plugin records both finger positions, their
 * spacing and midpoint, and sets the view's isRateMode. Each later move compares the fingers with
 * those recorded values. It scales when the gap changed enough, pans when both fingers moved the
 * same way, stores the new positions and redraws.
 */
package com.velvolix.aisketch.plugin;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.velvolix.aisketch.util.MathUtil;
import com.velvolix.aisketch.view.DrawView;

public class ScalePlugin {
    private DrawView drawView;
    private Matrix matrix;

    /**
     * Spacing at the last applied scale step; it changes only when a scale step is taken.
     */
    float oldDist = 1f;
    PointF mid = new PointF();
    float scale = 1f; //结合上次缩放比例，确定这次缩放比例
    public float x0;    // 缩放画布时上次的点1
    public float y0;
    public float x1;    // 缩放画布时上次的点2
    public float y1;
    float tranX = 0f;
    float tranY = 0f;
    int xTranCount=0;
    int yTranCount=0;




    public ScalePlugin(DrawView drawView, Matrix matrix) {
        this.drawView = drawView;
        this.matrix = matrix;
    }


    public void scaleMode(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE://这里的action_move就是移动
                // A move reads pointer index 1, so it expects the second finger recorded by a
                // pointer down.
                float nX0 = event.getX(0); // 移动后的一个点
                float nY0 = event.getY(0);
                float nX1 = event.getX(1);
                float nY1 = event.getY(1);


                // 缩放
                if ((Math.abs(MathUtil.distance(nX0,nY0,nX1,nY1) - MathUtil.distance(x0, y0, x1, y1)))
                        > 4.0) {
                    float newDist = MathUtil.spacing(event);
                    // Because oldDist moves only with a scale step, the ratio covers all change
                    // since the last step: a gap of 200 that is now 240 gives 1.2.
                    scale = newDist / oldDist;
                    oldDist = newDist;
                } else {
                    scale = 1;
                }

                // 两指同向水平移动时平移
                if ((nX0 - x0) * (nX1 - x1) > 0) {
                    float tranPoint = (nX0 + nX1) / 2;
                    if (tranPoint > mid.x) {
                        tranX = tranPoint - mid.x;
                        xTranCount++;
                    }else {
                        tranX = tranPoint - mid.x;
                        xTranCount--;
                    }
                    mid.x = tranPoint;
                }else {
                    tranX = 0;
                }

                // 两指同向垂直移动时平移
                if ((nY0 - y0) * (nY1 - y1) > 0) {
                    float tranPoint = (nY0 + nY1) / 2;
                    if (tranPoint > mid.y) {
                        tranY = tranPoint - mid.y;
                        yTranCount++;
                    }else {
                        tranY = tranPoint - mid.y;
                        yTranCount--;
                    }
                    mid.y = tranPoint;
                }else {
                    tranY = 0;
                }

                // 记录本次移动后两个点的位置,以便下次继续缩放,平移
                x0 = nX0;
                x1 = nX1;
                y0 = nY0;
                y1 = nY1;
                // mapRadius(1) tracks the current zoom; zooming out stops at 0.1 and zooming in at
                // 20, while the reverse direction is still allowed.
                if (matrix.mapRadius(1) <= 0.1 && scale < 1) {
                    // 缩小的范围
                } else if (matrix.mapRadius(1) >= 20 && scale > 1) {
                    // 放大的范围
                } else {
                    // 设置缩放的X,Y中心点
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                // The pan is applied after any scaling, in screen space.
                matrix.postTranslate(tranX, tranY);
                drawView.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger records the starting state that the first move compares
                // against.
                drawView.isRateMode = true;
                x0 = event.getX(0);
                y0 = event.getY(0);
                x1 = event.getX(1);
                y1 = event.getY(1);
                oldDist = MathUtil.spacing(event);
                MathUtil.midPoint(mid, event);
                break;
        }
    }
}
