package com.velvolix.aisketch.util;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Points along a quadratic Bezier curve, at most pointDistance apart, for stamp brushes.
 */
public class BezierUtil {
    private static BezierUtil bezierUtil;
    private int pointDistance = 3;

    /**
     * Lazily created and unsynchronized, so every caller shares one pointDistance.
     */
    public static BezierUtil getInstance() {
        if (bezierUtil == null) {
            bezierUtil = new BezierUtil();
        }
        return bezierUtil;
    }

    public void setPointDistance(int pointDistance) {
        this.pointDistance = pointDistance;
    }

    /**
     * From start to dest through control. The spacing is never wider than the brush size, so the
     * stamps of a thin brush still touch.
     */
    public ArrayList<PointF> getControlPoints(PointF start, PointF control, PointF dest, int size) {
        // Clamped to at least 1, so a size or pointDistance of 0 cannot make the division below by
        // zero. For example, pointDistance 3 and size 2 give a step of 2.
        float step = Math.max(1, Math.min(pointDistance, size));
        // Along t the curve moves at most twice its longer control leg, so points are never
        // further apart than step.
        float reach = 2 * Math.max(MathUtil.distance(start.x, start.y, control.x, control.y),
                MathUtil.distance(control.x, control.y, dest.x, dest.y));
        // There is always at least one interval, so coincident points still give start and dest. t
        // runs from 0 to 1, so the first point is exactly start and the last exactly dest. For
        // example, a reach of 10 at step 3 gives ceil(3.33) = 4 intervals and 5 points.
        int count = Math.max(1, (int) Math.ceil(reach / step));
        ArrayList<PointF> points = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            float t = (float) i / count;
            float u = 1 - t;
            points.add(new PointF(u * u * start.x + 2 * u * t * control.x + t * t * dest.x,
                    u * u * start.y + 2 * u * t * control.y + t * t * dest.y));
        }
        return points;
    }
}
