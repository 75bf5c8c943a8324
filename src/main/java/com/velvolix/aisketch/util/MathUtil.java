package com.velvolix.aisketch.util;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Two-finger gesture math for the plugins: pointers 0 and 1 of the event.
 */
public class MathUtil {

    /**
     * Callers must have at least two pointers down; index 1 does not exist otherwise.
     */
    public static float spacing(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, as Matrix.postRotate takes it.
     */
    public static float rotation(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        // Range -180..180. Screen y grows downward, so pointer 0 directly right of pointer 1 gives
        // 0 and directly below gives 90.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public static void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    public static float distance(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
