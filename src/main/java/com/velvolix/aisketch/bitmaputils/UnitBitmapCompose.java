/*
 * Paints a stroke-based rendition of a bitmap. getArrays lays out a grid of sample points and
 * shuffles them, and drawBitmapByUnity reads the source colour at each point. changeColor then
 * tints and resizes a randomly chosen brush drawable with the matrix from setMyColorFilter.
 * Strokes land near their points on a new transparent ARGB_8888 bitmap, so the random order
 * decides which overlapping strokes end up on top. Brush drawables are loaded through the context
 * held in Myapp.context.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.Log;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;

import java.util.ArrayList;
import java.util.Random;

/**
 *  点画法：在网格点上取色，用染色后的笔触小图按随机顺序合成图片。
 */


public class UnitBitmapCompose {

    /**
     * Smallest tinted stroke side in pixels; changeColor adds 0..19, giving sides of 13 to 32.
     */
    static final  int LOW_SIZE=13;


    /**
     * Sign multipliers that let getDegree turn a stroke either way.
     */
    static final  int[] ONE_ARRAY={1,-1};

    static int picSize=33;//笔触小图尺寸

    /**
     * Offset used to place a stroke around its point: 33/2 is 16.
     */
    static int halfPicSize=picSize/2;

    /**
     * Grid spacing of sample points in pixels, which also sets the margins in getArrays.
     */
    static int pointDistance=6;//点与点之间的距离

    /**
     * 按网格采点取色，随机选取笔触图片绘制
     * @param b  原图
     * @return 合成后的图片
     */

    public static Bitmap drawBitmapByUnity(Bitmap b){
        int width=b.getWidth();
        int height=b.getHeight();

        Bitmap mB=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(mB);
        Paint mPaint=new Paint();
        Random random=new Random();
        Point[] points=getArrays(width,height);
        Log.i("xcf","-------------points.length:"+points.length);
        for(int i=0;i<points.length;i++){
            int color=b.getPixel(points[i].x,points[i].y);


            // save/restore limits the rotation to this one stroke, so the next stroke starts on an
            // unrotated canvas.
            canvas.save();
            Bitmap bitmap;
            int resId=resid1[random.nextInt(resid1.length)];
            bitmap= changeColor(BitmapFactory.decodeResource(Myapp.context.getResources(),
                    resId),color);
            // Only the line28 and line29 brushes are turned, by a random angle about the sample
            // point.
            if(resId==R.drawable.line28||resId==R.drawable.line29){
                canvas.rotate(getDegree(random),points[i].x,points[i].y);
            }
            canvas.drawBitmap(bitmap,points[i].x-halfPicSize,points[i].y-halfPicSize,mPaint);
            canvas.restore();
            // The tinted copy is freed right after drawing because each point creates a new one.
            bitmap.recycle();
        }
        Log.i("xcf","------finish-------");

        return mB;
    }

    private static int getDegree(Random rand){
        // nextInt(80) gives 0..79, so the returned angle lies in -79..79 degrees.
        int degree=rand.nextInt(80);
        return degree*ONE_ARRAY[rand.nextInt(2)];
    }

    private static int[] resid={R.drawable.line0,R.drawable.line1,R.drawable.line2,R.drawable.line3,R.drawable.line4,R.drawable.line5,
            R.drawable.line6,R.drawable.line7,R.drawable.line8,R.drawable.line9,R.drawable.line10,R.drawable.line11,R.drawable.line12
            ,R.drawable.line13,R.drawable.line14,R.drawable.line15,R.drawable.line16,R.drawable.line17,R.drawable.line18
            ,R.drawable.line19,R.drawable.line20,R.drawable.line21,R.drawable.line22,R.drawable.line23};


    /**
     * Brushes that drawBitmapByUnity picks from uniformly at random.
     */
    private static int[] resid1={R.drawable.line28,R.drawable.line29,R.drawable.line4,R.drawable.line17};
    /**
     * 颜色染色变换
     * @param bitmap
     * @param color
     * @return
     */
   private static Bitmap changeColor(Bitmap bitmap,int color){
       Random random=new Random();
       int size=LOW_SIZE+random.nextInt(20);
        Bitmap newBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();


        setMyColorFilter(paint,color);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), paint);
        // The decoded source is recycled here, so callers must not use it after this call.
        bitmap.recycle();
        return newBitmap;
    }

    private static Bitmap changeColorWithAll(Bitmap bitmap,int color){
        Bitmap newBitmap = Bitmap.createBitmap(picSize,picSize, bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        // SRC_IN keeps the brush's alpha and replaces the colour of every visible pixel with the
        // flat colour, unlike the multiplying filter used by changeColor.
        PorterDuffColorFilter f=new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(f);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), paint);
        bitmap.recycle();
        return newBitmap;
    }


    /**
     * 按颜色的rgb分量设置染色滤镜
     * @param paint
     * @param color
     */
public static void setMyColorFilter(Paint paint, int color){
    float[] colorTransform;

    // Diagonal matrix that multiplies each channel by the sampled colour's channel over 255 and
    // leaves alpha as is. With colour (255,128,0), a white brush pixel becomes (255,128,0) and a
    // mid-grey one about (128,64,0).
    colorTransform= new float[]{
            Color.red(color)*1.0f/255, 0, 0, 0, 0,

            0, Color.green(color)*1.0f/255,  0, 0, 0,

            0, 0, Color.blue(color)*1.0f/255, 0, 0,

            0, 0, 0, 1.0f, 0,

            0, 0, 0, 0, 1.0f};

    ColorMatrix colorMatrix = new ColorMatrix(colorTransform);


    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);


    paint.setColorFilter(colorFilter);

}

    private static Point[] getArrays(int width,int height){
        Random random=new Random();
        ArrayList<Point> arrayList=new ArrayList<>();
        // Rows start 18 pixels in and stop before height-12; columns start 18 in and stop before
        // width-6. A 100x60 image gives 5 rows of 13 points, 65 in all, while a very small image
        // gives none and a blank result.
        for(int j=3*pointDistance;j<height-2*pointDistance;j+=pointDistance){
            for(int i=3*pointDistance; i<width-pointDistance;i+=pointDistance){
                arrayList.add(new Point(i,j));
            }
        }
        Point[] pts=new Point[arrayList.size()];
        for(int i=0;i<pts.length;i++){
            // Removing a random element each time builds a shuffled order that uses every point
            // exactly once.
            pts[i]=arrayList.remove(random.nextInt(arrayList.size()));
        }
        return  pts;
    }




}
