/*
 * An on/off switch view that holds one boolean and draws one of two prebuilt bitmaps for it.
 * onSizeChanged frees the old faces and draws new ones at the view's size, so faces exist only
 * after the first layout with a nonzero size. onDraw draws nothing before that, or after
 * releaseBitmap. Each ACTION_UP goes through performClick, which flips the state, redraws and
 * passes the new value to the listener.
 */
package com.velvolix.aisketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvolix.aisketch.myinterface.OnChangedListener;

/**
 * On/off switch: each tap flips it and reports the new state. The two faces are drawn once into
 * bitmaps, which releaseBitmap frees.
 */
public class SlipButton extends View {
    private boolean checked = false;
    private OnChangedListener listener;
    /**
     * Both faces are created together and freed together, so they are either both present or both
     * null.
     */
    private Bitmap onBitmap, offBitmap;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A programmatic change redraws but does not call the listener; only a click reports.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void releaseBitmap() {
        // Testing onBitmap covers offBitmap too, because the two are always set and cleared as a
        // pair.
        if (onBitmap != null) {
            onBitmap.recycle();
            offBitmap.recycle();
            onBitmap = offBitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The faces of the old size are freed before being replaced, so a resize does not leave
        // them allocated.
        releaseBitmap();
        // Bitmap.createBitmap throws for a zero width or height, so a collapsed view keeps no
        // faces.
        if (w > 0 && h > 0) {
            onBitmap = drawFace(w, h, true);
            offBitmap = drawFace(w, h, false);
        }
    }

    /**
     * A rounded track, orange when on and gray when off, with the white knob at the right or left.
     */
    private Bitmap drawFace(int w, int h, boolean on) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(on ? 0xFFFF7043 : 0xFFCCCCCC);
        // A corner radius of h/2 makes both ends of the track full semicircles.
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits h/2 from the chosen end with a radius 2 px under h/2. For example,
        // w=100 and h=40 put the on knob at x=80 with radius 18.
        canvas.drawCircle(on ? w - h / 2f : h / 2f, h / 2f, h / 2f - 2, paint);
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap face = checked ? onBitmap : offBitmap;
        // Before the first size change or after releaseBitmap there is nothing valid to draw.
        if (face != null && !face.isRecycled()) {
            canvas.drawBitmap(face, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true for ACTION_DOWN is what makes the view receive the rest of the gesture,
        // including the ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        // The super call keeps any OnClickListener and the accessibility click event working.
        super.performClick();
        setChecked(!checked);
        if (listener != null) {
            // The listener sees the state after the flip.
            listener.OnChanged(this, checked);
        }
        return true;
    }
}
