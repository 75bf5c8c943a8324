/*
 * Colour picker for a DrawView. startPickColor turns on the view's pick mode and shows a preview
 * popup at screen centre, and getColorMode then receives touch events with both view and bitmap
 * coordinates. Down and move read the pixel under the finger and tint the preview; up stores that
 * colour and its alpha in RecordPaintInstance. Up, or any action other than down and move, ends
 * pick mode and closes the preview. The popup, its swatch ImageView and the view's window offset
 * are static, so every instance shares them.
 */
package com.velvolix.aisketch.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.bean.RecordPaintInstance;
import com.velvolix.aisketch.view.DrawView;

public class PickColorPlugin {

    DrawView drawView;

    /**
     * Set by showPickColorPopWindow and reset to null when a showing preview is dismissed.
     */
    private static PopupWindow getColorPopWindow;
    private static ImageView iv;
    /**
     * Window position of the DrawView, filled when a preview is created and added to every popup
     * position.
     */
    private static int[] viewLocation = new int[2];

    Context mContext;

    public PickColorPlugin(Context context, DrawView drawView) {
        this.mContext = context;
        this.drawView = drawView;

    }

    //开启取色器
    public void startPickColor() {
        // 取色器模式
        drawView.isPickColorMode = true;
        // A preview still showing from an earlier start is closed before the new one is made.
        dismissPickColorPopWindow();
        // The first preview is centred on half the screen width and height.
        showPickColorPopWindow(mContext, drawView, Myapp.getmSWidth() / 2, Myapp.getmSHeight() / 2);
    }

    /**
     * 使用取色器 选择颜色
     * @param mainOffBitmap
     * @param x 取色器在视图中的位置
     * @param y
     * @param bitmapX 取色点在图片中的位置
     * @param bitmapY
     * @param eventAction
     */
    public void getColorMode(Bitmap mainOffBitmap, float x, float y, float bitmapX, float bitmapY, int eventAction) {


        // The bounds check comes before getPixel, which rejects coordinates outside the bitmap; an
        // up outside still ends picking so the preview does not stay open.
        if (bitmapX < 0 || bitmapY < 0 || bitmapX >= mainOffBitmap.getWidth() || bitmapY >= mainOffBitmap.getHeight()) {
            // 触摸超出边界 不处理
            if (eventAction == MotionEvent.ACTION_UP) {
                drawView.isPickColorMode = false;
                dismissPickColorPopWindow();
            }
            return;
        }

        // The cast truncates, e.g. 12.9 reads column 12; the check above keeps the index inside
        // the bitmap.
        int newColor = mainOffBitmap.getPixel((int) bitmapX, (int) bitmapY);


        // Down and move only preview the colour; nothing is stored until the finger lifts.
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:

                updatePickColorPopWindow(mContext, drawView, (int) x, (int) y, newColor);

                break;
            case MotionEvent.ACTION_MOVE:
                updatePickColorPopWindow(mContext, drawView, (int) x, (int) y, newColor);
                break;
            case MotionEvent.ACTION_UP:
                drawView.isPickColorMode = false;
                dismissPickColorPopWindow();


                // The colour is split so that the opaque RGB value and the alpha are stored
                // separately.
                int alpha = Color.alpha(newColor);
                int red = Color.red(newColor);
                int green = Color.green(newColor);
                int blue = Color.blue(newColor);
                int rgbColor = Color.rgb(red, green, blue);


                // A fully transparent pixel reads as black with zero alpha; in that case the
                // stored alpha is left as it was.
                if (rgbColor == Color.BLACK && alpha == 0) //完全透明的黑色用灰色代替
                    RecordPaintInstance.getInstance().setColor(Color.GRAY);
                else {
                    RecordPaintInstance.getInstance().setColor(rgbColor);
                    RecordPaintInstance.getInstance().alpha = alpha;
                }


                break;
            default:
                // Any other action, such as a cancel, ends picking without storing a colour.
                drawView.isPickColorMode = false;
                dismissPickColorPopWindow();
                break;

        }
    }

    /**
     * 层叠展示取色器view
     */
    private void showPickColorPopWindow(Context context, DrawView drawView, int x, int y) {
        // The window offset turns view coordinates into the window coordinates showAtLocation
        // uses.
        drawView.getLocationInWindow(viewLocation);

        View view = LayoutInflater.from(context).inflate(R.layout.get_color_pop, null);
        iv = view.findViewById(R.id.getcolor_color);
        // A square preview half the screen width wide, e.g. 540 pixels on a 1080-pixel-wide
        // screen.
        int size = Myapp.getmSWidth() / 2;
        getColorPopWindow = new PopupWindow(view, size, size, false);

        // Not touchable, so the popup does not take the touch events the picker reads.
        getColorPopWindow.setTouchable(false);

        // Centres the popup on the point: with a 540 preview, x 300 and a view at window x 0 give
        // x1 = 30.
        int x1 = x - getColorPopWindow.getWidth() / 2 + viewLocation[0];
        int y1 = y - getColorPopWindow.getHeight() / 2 + viewLocation[1];
        getColorPopWindow.showAtLocation(drawView, Gravity.NO_GRAVITY, x1, y1);

    }

    /**
     * 更新取色器view
     *
     * @param x
     * @param y
     * @param newColor
     */
    private void updatePickColorPopWindow(Context context, DrawView drawView, int x, int y, int newColor) {
        // If no preview exists yet, one is created; otherwise it is retinted and moved.
        if (getColorPopWindow != null) {

            int x1 = x - getColorPopWindow.getWidth() / 2 + viewLocation[0];
            int y1 = y - getColorPopWindow.getHeight() / 2 + viewLocation[1];

            iv.setColorFilter(newColor);

            if (getColorPopWindow.isShowing())
                getColorPopWindow.update(x1, y1, -1, -1);
            else {
                getColorPopWindow.showAtLocation(drawView, Gravity.NO_GRAVITY, x, y);
            }
        } else {
            showPickColorPopWindow(context, drawView, x, y);
        }

    }

    //关闭取色器
    private void dismissPickColorPopWindow() {
        // Only a showing popup is dismissed and its reference cleared.
        if (getColorPopWindow != null && getColorPopWindow.isShowing()) {
            getColorPopWindow.dismiss();
            getColorPopWindow = null;
        }
    }


}
