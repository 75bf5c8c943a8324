/*
 * Turns an image file into a picture of ASCII art. createAsciiPic reads only the image bounds,
 * limits the width to a seventh of the screen width while keeping the aspect ratio, then decodes
 * and scales the file. It maps the luminance of each pixel on every second row to a character of
 * baseChar, from dense for dark to space for light. textAsBitmap draws that text in monospace on a
 * white, padded bitmap. baseChar is a mutable static shared by all calls, and initBase restores it
 * to char_other.
 */
package com.velvolix.aisketch.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.util.UiUtil;

public class BitmapToAscii {

    /**
     * Ordered densest first, so index 0 is used for the darkest pixels.
     */
    public static String baseChar = "#8XOHLTI)i=+;:,.";
    public final static String char_01 = "01";
    public final static String char_other = "#8XOHLTI)i=+;:,.";

    public static void initBase() {
        baseChar = char_other;
    }

    public static Bitmap createAsciiPic(String filepath, Context context) {
        StringBuilder sb = new StringBuilder();

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;

        // 获取这个图片的宽和高，注意此处的bitmap为null
        BitmapFactory.decodeFile(filepath, options);
        // 计算缩放比
        int w = options.outWidth;
        int h = options.outHeight;
        // With a 1080-pixel-wide screen, wt = 154, so a 3000x2000 image becomes 154x102 (integer
        // division); images no wider than wt keep their size.
        int wt = width / 7;
        if (w > wt) {
            h = h * wt / w;
            w = wt;
        }
        // 获得RGB矩阵
        Bitmap bm = scale(filepath, w, h);

        // Samples every second row only, which halves the number of text lines.
        for (int i = 0; i < bm.getHeight(); i += 2) {
            for (int j = 0; j < bm.getWidth(); j++) {
                int color = bm.getPixel(j, i);
                float r = ((color & 0x00FF0000) >> 16);
                float g = ((color & 0x0000FF00) >> 8);
                float bl = (color & 0x000000FF);
                // The weights sum to 0.991, and k runs from 0 to length + 1. With 16 characters,
                // black gives k = 0 ('#'), and white gives 252.7 * 17 / 255 ≈ 16.85, rounded to
                // 17, so it becomes a space, as does any k of 16 or more.
                int k = Math.round((r * 0.299f + g * 0.578f + bl * 0.114f) * (baseChar.length() + 1) / 255);
                if (k >= baseChar.length())
                    sb.append(" ");
                else
                    sb.append(baseChar.charAt(k));
            }
            sb.append("\n");
        }
        UiUtil.clearBmp(bm);
        return textAsBitmap(sb, context);
    }

    public static Bitmap scale(String path, int w, int h) {
        // Decodes the full-size file, then builds a filtered copy at w x h.
        Bitmap BitmapOrg = BitmapFactory.decodeFile(path);
        return Bitmap.createScaledBitmap(BitmapOrg, w, h, true);

    }

    public static Bitmap textAsBitmap(StringBuilder text, Context context) {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(12);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Wraps at the screen width, centres each line, and uses spacing multiplier 1 with no
        // extra spacing.
        StaticLayout sl = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        int pading = 10;
        int pading2 = 2 * pading;
        // Adds 10 pixels on each side; the translate shifts the text into that margin, while
        // drawColor still fills the whole bitmap.
        Bitmap bitmap = Bitmap.createBitmap(sl.getWidth() + pading2, sl.getHeight() + pading2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.translate(pading, pading);
        c.drawColor(Color.WHITE);
        sl.draw(c);
        Log.d("textAsBitmap", String.format("1:%d %d", sl.getWidth(), sl.getHeight()));
        // A copy is written as "aaaa_ascii.png" under UiUtil.getSdPath before the bitmap is
        // returned.
        UiUtil.saveBitmap(Myapp.context, bitmap, UiUtil.getSdPath(Myapp.context), "aaaa_ascii.png",
                Bitmap.CompressFormat.PNG, 100, false);
        return bitmap;
    }
}
