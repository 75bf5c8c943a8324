/*
 * Loads image files into Bitmaps sized for a requested box or the screen, and combines, recolors
 * and adjusts Bitmaps pixel by pixel. The path loaders first read only the image bounds, pick an
 * inSampleSize from the shorter side, then decode through a FileInputStream; only the sized
 * getBitmap stores results in a shared static LRU cache keyed by path. zoomBitmap scales a bitmap
 * to a target width and crops surplus height, and the blending helpers call it to bring their
 * inputs to a common size before walking the pixel arrays. The zoom and mix helpers pass the
 * inputs they do not return to UiUtil.clearBmp, so callers should not reuse those inputs
 * afterwards.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import androidx.collection.LruCache;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.util.UiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoadUtil {
	/**
	 * Created lazily by get(); the instance holds no fields of its own, so all shared state is the
	 * static cache below.
	 */
	private static BitmapLoadUtil bitmapLoadUtil;
	/**
	 * Capacity in bytes, because sizeOf below measures entries in bytes: 2048*1024 = 2,097,152.
	 */
	private static final int CACHE_SIZE=2048*1024;
	private static LruCache<String, Bitmap> IMAGE_CACHE = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entry weight is the pixel buffer size. For example, a 1000x500 ARGB_8888 bitmap has
            // 4000 row bytes, so it weighs 2,000,000 and nearly fills the cache alone, evicting
            // older entries.
            return value.getRowBytes() * value.getHeight();
        }
        
    	@Override
        protected Bitmap create(String key) {
            return super.create(key);
        }
    };

	private BitmapLoadUtil() {
	}
	
	public static BitmapLoadUtil get() {
		// The instance is made on the first call and returned unchanged by every later call.
		if(bitmapLoadUtil==null){
			bitmapLoadUtil=new BitmapLoadUtil();
		}
		return bitmapLoadUtil;
	}
	public Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
		if (UiUtil.isStringNull(path)){
			return null;
		}
		// The cache key is the path alone, so a hit returns whatever size was decoded first,
		// whatever reqWidth and reqHeight this call passes.
		Bitmap bitmap = IMAGE_CACHE.get(path);
		if (UiUtil.isBitmapNotNull(bitmap)){
			return bitmap;
		}

		// 首先解析图片的尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decoding fills outWidth and outHeight and returns no
		// pixels, so bitmap stays null until the real decode below.
		bitmap = BitmapFactory.decodeFile(path, options);

		int width = options.outWidth;
		int heigth = options.outHeight;

		// 计算图片的大小，来决定是否需要对图片进行压缩
		int size = 1;
		// 按比例进行缩放
		if (width > heigth) {
			size = (int) Math.ceil((float) heigth / reqHeight);
		} else {
			size = (int) Math.ceil((float) width / reqWidth);
		}
		options.inSampleSize = size;
		// Must be cleared before the second decode, or it would again return bounds only.
		options.inJustDecodeBounds = false;

		options.inPurgeable = true;// 同时设置inPurgeable , inInputShareable为true可以让时时BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
		options.inInputShareable = true;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(path);
			// If this decode throws or runs out of memory, bitmap keeps the null from the bounds
			// pass, so nothing is cached and null is returned.
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					options);// 得到压缩的BitMap
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(bitmap!=null){
			// Any entry already stored under this path is removed before the new bitmap is put.
			if (IMAGE_CACHE.get(path) != null){
				IMAGE_CACHE.remove(path);
			}
			IMAGE_CACHE.put(path, bitmap);
		}
		
		return bitmap;
	}
    /**
     * Uses the screen size from Myapp instead of caller sizes, skips the cache, and sets inMutable
     * so the returned bitmap can be edited in place.
     */
    public Bitmap getBitmap(String path) {
    	if (UiUtil.isStringNull(path)){
			return null;
		}

		// 首先解析图片的尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		int width = options.outWidth;
		int heigth = options.outHeight;

		// 计算图片的大小，来决定是否需要对图片进行压缩
		int size = 1;
		// 按比例进行缩放
		if (width > heigth) {
			// For example, a 4000x3000 landscape file with a screen height of 1920 gives
			// ceil(3000/1920) = 2.
			size = (int) Math.ceil((float) heigth / Myapp.getmSHeight());
		} else {
			size = (int) Math.ceil((float) width / Myapp.getmSWidth());
		}
		options.inSampleSize = size;
		options.inJustDecodeBounds = false;

		options.inPurgeable = true;// 同时设置inPurgeable , inInputShareable为true可以让时时BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
		options.inInputShareable = true;
		FileInputStream fs = null;
		options.inMutable = true;
		try {
			fs = new FileInputStream(path);
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					options);// 得到压缩的BitMap
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Decodes a downsampled copy and then passes it to zoomBitmap, so the result matches reqWidth
	 * exactly and its height is cropped toward reqHeight.
	 */
	public Bitmap getBackBitmap(String path,  int reqWidth, int reqHeight) {
		if (UiUtil.isStringNull(path)){
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int heigth = options.outHeight;
		int size = 1;
		// Zero bounds leave the sample size at 1, so the size calculation never runs on an empty
		// width or height.
		if(width == 0 || heigth == 0)
			size=1;
		else
		{
			// 按比例进行缩放
			if (width > heigth) {
				size = (int) Math.ceil((float) heigth / reqHeight);
			} else {
				size = (int) Math.ceil((float) width / reqWidth);
			}
		}
		
		options.inSampleSize = size;
	    options.inJustDecodeBounds = false;

		options.inPurgeable = true;// 同时设置inPurgeable , inInputShareable为true可以让时时BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
		options.inInputShareable = true;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(path);
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					options);// 得到压缩的BitMap
			// If the decode returned null, zoomBitmap throws on getWidth; the Exception catch
			// absorbs that and the method returns null.
			bitmap = zoomBitmap(bitmap, reqWidth, reqHeight);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	/**
	 * Decodes the file at full resolution with no bounds pass or sampling, then crops and scales
	 * it with zoomBitmap.
	 */
	public Bitmap getBackBitmap(File file,  int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		options.inPurgeable = true;// 同时设置inPurgeable , inInputShareable为true可以让时时BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
		options.inInputShareable = true;

		Bitmap bitmap = null;
        FileInputStream fs = null;
        try {
			fs = new FileInputStream(file);
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					options);// 得到压缩的BitMap
			bitmap = zoomBitmap(bitmap, reqWidth, reqHeight);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return bitmap;
	}

	/**
	 * Delegates to zoomBitmap1, so callers of either name get the same scaling and cropping.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return zoomBitmap1(bitmap,w,h);
	}
	public static Bitmap zoomBitmap1(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// Both ratios are height over width, so a larger value means a taller shape.
		float bitmapRote = height * 1.0f / width;
		float viewRote = h * 1.0f / w;
		Matrix matrix = new Matrix();
		
		float dx = 0;
		float dy = 0;
		
		//适应
		
		if (bitmapRote < viewRote) {
			// A source wider in shape than the target is scaled to width w only, so the output is
			// shorter than h. For example, 1000x500 into 500x500 gives 500x250 with nothing
			// cropped.
			float scale = w / (float) width;
			matrix.postScale(scale, scale);
			dx = 0;
			dy = 0;
		} else {
	
			if (bitmapRote > viewRote) 
			{
				// 按宽度缩放，上下裁掉多余部分
				float scale = w / (float) width;
				dx=0;
				// Integer arithmetic drops the extra height split evenly. For example, 1000x2000
				// into 500x500 gives dy = (2000 - 500*1000/500)/2 = 500, so source rows 500 to
				// 1499 are scaled by 0.5 to 500x500.
				dy= (height- h*width/w)/2;
				
				matrix.postScale(scale, scale);
			} 
			else
			{
				// Same shape as the target: a uniform scale to width w reaches h as well.
				float scale = w / (float) width;
				matrix.postScale(scale, scale);
			}
		}
		
	
		Bitmap newbmp=null;
		try {
			
			// The source height passed is height - 2*dy, so dy rows are dropped at the top and at
			// the bottom alike, and the scaled output is h high.
			newbmp = Bitmap.createBitmap(bitmap, (int)dx/*开始位置*/, (int)dy/*开始位置*/, width
					, height-2*(int)dy,matrix , true);
			// The source goes to UiUtil.clearBmp only when createBitmap returned a different
			// object, so the bitmap handed back is never the one cleared.
			if(!newbmp.equals(bitmap)){
				UiUtil.clearBmp(bitmap);
			} 
				
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in createBitmap yields null, and the source is then not cleared.
			newbmp = null;
		}
		return newbmp;
	}
/**
 * Scales without cropping so the result covers the target box: a shape wider than the target is
 * matched on height, any other on width. For example, 1000x500 into 500x500 scales by 1 and stays
 * 1000x500.
 */
public static Bitmap zoomBitmapBig(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float bitmapRote = height * 1.0f / width;
		float viewRote = h * 1.0f / w;
		Matrix matrix = new Matrix();
		
		//适应
		if (bitmapRote < viewRote) {
			float scale = h / (float) height;
			matrix.postScale(scale, scale);
		} else if(bitmapRote > viewRote){
			float scale = w / (float) width;
			matrix.postScale(scale, scale);
		}
		else
		{
			float scale = w / (float) width;
			matrix.postScale(scale, scale);
		}
		
		Bitmap newbmp = null;
		try {
			
			// The full source rectangle is used, so the output keeps the source aspect ratio.
			newbmp = Bitmap.createBitmap(bitmap, 0, 0,width,height, matrix ,true);
			if(!newbmp.equals(bitmap)){
				UiUtil.clearBmp(bitmap);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			newbmp = null;
		}
		return newbmp;
	}
	/**
	 * Rescales mBitmap toward tempBitmap's size, then keeps each pixel of mBitmap that equals -1
	 * (opaque white, 0xFFFFFFFF) and takes tempBitmap's pixel everywhere else.
	 */
	public static Bitmap mixTwoBitmapForAscii(Bitmap tempBitmap, Bitmap mBitmap) {
		int miwidth = tempBitmap.getWidth();
		int miheigth = tempBitmap.getHeight();
		
		if(miwidth!=mBitmap.getWidth() || miheigth != mBitmap.getHeight()){
			mBitmap=zoomBitmap(mBitmap, miwidth, miheigth);
		}
		
		int width = tempBitmap.getWidth();
		int heigth = tempBitmap.getHeight();

		// zoomBitmap can return a shorter bitmap than requested, so width and height are clamped
		// to what both bitmaps hold before reading pixels.
		if (width > mBitmap.getWidth()) {
			width = mBitmap.getWidth();
		}
		if (heigth > mBitmap.getHeight()) {
			heigth = mBitmap.getHeight();
		}
		int[] pixelsOri = new int[width * heigth];
		int[] pixelsOverlay = new int[width * heigth];
		int[] a = new int[width * heigth];
		tempBitmap.getPixels(pixelsOri, 0, width, 0, 0, width, heigth);
		mBitmap.getPixels(pixelsOverlay, 0, width, 0, 0, width, heigth);
		// Here y walks columns and i walks rows; index y + i * width addresses the same pixel in
		// all three row-major arrays.
		for (int y = 0; y < width; y++) {
			for (int i = 0; i < heigth; i++) {
				if (pixelsOverlay[y + i * width] == -1) {
					a[y + i * width] = pixelsOverlay[y + i * width];
				} else {
					a[y + i * width] = pixelsOri[y + i * width];
				}
			}
		}
		
		// Both inputs are passed to UiUtil.clearBmp; the result is a new ARGB_8888 bitmap built
		// from the array.
		UiUtil.clearBmp(tempBitmap);
		UiUtil.clearBmp(mBitmap);
				
		return Bitmap.createBitmap(a, width, heigth, Bitmap.Config.ARGB_8888);
	}
	
/**
 * Roles are reversed from mixTwoBitmapForAscii: mBitmap sets the size, tempBitmap is rescaled to
 * it, and tempBitmap shows through where mBitmap is opaque white while mBitmap's own pixel is kept
 * elsewhere.
 */
public static Bitmap mixTwoBitmapForAscii1(Bitmap tempBitmap, Bitmap mBitmap) {
		
		
		int miwidth = mBitmap.getWidth();
		int miheigth = mBitmap.getHeight();
		
		if(miwidth!=tempBitmap.getWidth() || miheigth != tempBitmap.getHeight()){
			tempBitmap=zoomBitmap(tempBitmap, miwidth, miheigth);
		}
		
		int width = mBitmap.getWidth();
		int heigth = mBitmap.getHeight();

		if (width > tempBitmap.getWidth()) {
			width = tempBitmap.getWidth();
		}
		if (heigth > tempBitmap.getHeight()) {
			heigth = tempBitmap.getHeight();
		}
		int[] pixelsOri = new int[width * heigth];
		int[] pixelsOverlay = new int[width * heigth];
		int[] a = new int[width * heigth];
		tempBitmap.getPixels(pixelsOri, 0, width, 0, 0, width, heigth);
		mBitmap.getPixels(pixelsOverlay, 0, width, 0, 0, width, heigth);
		for (int y = 0; y < width; y++) {
			for (int i = 0; i < heigth; i++) {
				if (pixelsOverlay[y + i * width] == -1) {
					a[y + i * width] = pixelsOri[y + i * width];
				} else {
					a[y + i * width] = pixelsOverlay[y + i * width];
				}
			}
		}
		UiUtil.clearBmp(tempBitmap);
		UiUtil.clearBmp(mBitmap);
		return Bitmap.createBitmap(a, width, heigth, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 去色(获取黑白照片) 本方法是通过使用颜色矩阵ColorMatrix来处理图片 .setSaturation:饱和度 0接近黑白照片 提取其中的黑白照片
	 */
	public static Bitmap toGray(Bitmap bitmap) {
		int width, height;
		height = bitmap.getHeight();
		width = bitmap.getWidth();

		Bitmap bmpGray = null;
		// The copy is always ARGB_8888 and the same size as the input; the input is left
		// untouched.
		bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGray);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bitmap, 0, 0, paint);
		return bmpGray;
	}
	/**
	 * 修改亮度
	 */
	public static Bitmap adjustBrightness(Bitmap bitmap, float brightness) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap bmpLight = Bitmap.createBitmap(width, height, bitmap.getConfig());
		Canvas canvas = new Canvas(bmpLight);

		Paint paint = new Paint();
		// The fifth column adds brightness to red, green and blue while alpha passes through. For
		// example, brightness 30 turns red 200 into 230, and 240 is clamped to 255.
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 1, 0, 0, 0,
				brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0,
				0, 0, 1, 0 });
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

		canvas.drawBitmap(bitmap, 0, 0, paint);

		return bmpLight;
	}
	
	/**
     * 给一个灰色的图片加上颜色
     *
     * 创建一个和目标大小一样的空的Bitmap
     * 把这个bitmap设置为当前Canvas的内容，画笔，设置画笔的抗锯齿效果
     * 遍历每个像素，给每个像素设置颜色
     */
    public static Bitmap addColorToGrayscale(Bitmap targetBitmap,Bitmap grayBitmap) {

        // 找出大小
    	
		int miwidth=targetBitmap.getWidth();
		// grayBitmap is rescaled to the target's size when they differ, and the loop bounds are
		// then clamped to the smaller of the two.
		int miheigth=targetBitmap.getHeight();
		
		if(miwidth!=grayBitmap.getWidth() || miheigth != grayBitmap.getHeight()){
			grayBitmap=zoomBitmap(grayBitmap, miwidth, miheigth);
		}
		
		  int width = targetBitmap.getWidth();
	        int heigth = targetBitmap.getHeight();
	        if (width > grayBitmap.getWidth()) {
	            width = grayBitmap.getWidth();
	        }
	        if (heigth > grayBitmap.getHeight()) {
	            heigth = grayBitmap.getHeight();
	        }
        Bitmap bitmap = Bitmap.createBitmap(width, heigth, grayBitmap.getConfig());
        // 创建画布
        Canvas canvas = new Canvas(bitmap);

        // 创建画笔
        Paint paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);

        // 遍历每个像素，给每个像素设置颜色
        for (int h = 0; h < heigth; h++) {
            // Each pixel is read with getPixel one at a time, so cost grows with the pixel count.
            for (int w = 0; w < width; w++) {
                // 本像素的颜色
                int grayPixel = grayBitmap.getPixel(w, h);

                // 给本像素颜色
                int colorTo = targetBitmap.getPixel(w % targetBitmap.getWidth(), h % targetBitmap.getHeight());

                // Multiplies each target channel by the matching gray channel over 255. For
                // example, target red 200 and gray red 128 give (int)(200*128/255.0) = 100.
                int p1 = (int) (Color.red(colorTo) * ((grayPixel >> 16) & 0xFF) / 255.0f);
                int p2 = (int) (Color.green(colorTo) * ((grayPixel >> 8) & 0xFF) / 255.0f);
                int p3 = (int) (Color.blue(colorTo) * ((grayPixel >> 0) & 0xFF) / 255.0f);

                // Color.rgb sets alpha to 255, so any transparency in either input is dropped.
                grayPixel = Color.rgb(p1, p2, p3);

                // 给该像素颜色
                canvas.drawPoint(w, h, paint);//手绘一个点
                // setPixel runs after drawPoint and sets the final value of this pixel.
                bitmap.setPixel(w, h, grayPixel);
            }
        }
        return bitmap;
    }
    
    /**
     * grayBitmap is first cropped to screen size with zoomBitmap, then the target is scaled with
     * zoomBitmapBig to cover it, so the gray image decides the output size.
     */
    public static Bitmap addColorToGrayscale1(Bitmap targetBitmap,Bitmap grayBitmap) {

        // 找出大小
    	grayBitmap=zoomBitmap(grayBitmap, Myapp.getmSWidth(),Myapp.getmSHeight());
        int width = grayBitmap.getWidth();
        int heigth = grayBitmap.getHeight();
        
		int miwidth=grayBitmap.getWidth();
		int miheigth=grayBitmap.getHeight();
		
		if(miwidth!=targetBitmap.getWidth() || miheigth != targetBitmap.getHeight()){
			// zoomBitmapBig keeps the target's aspect ratio, so it may end up larger than the gray
			// image in one dimension.
			targetBitmap=zoomBitmapBig(targetBitmap, miwidth, miheigth);
		}
        Bitmap bitmap = Bitmap.createBitmap(width, heigth, grayBitmap.getConfig());
        // 创建画布
        Canvas canvas = new Canvas(bitmap);

        // 创建画笔
        Paint paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);

        // 遍历每个像素，给每个像素设置颜色
        for (int h = 0; h < heigth; h++) {
            for (int w = 0; w < width; w++) {
                // 本像素的颜色
                int grayPixel = grayBitmap.getPixel(w, h);

                // 给本像素颜色
                int colorTo = targetBitmap.getPixel(w % targetBitmap.getWidth(), h % targetBitmap.getHeight());

                int p1 = (int) (Color.red(colorTo) * ((grayPixel >> 16) & 0xFF) / 255.0f);
                int p2 = (int) (Color.green(colorTo) * ((grayPixel >> 8) & 0xFF) / 255.0f);
                int p3 = (int) (Color.blue(colorTo) * ((grayPixel >> 0) & 0xFF) / 255.0f);

                grayPixel = Color.rgb(p1, p2, p3);

                // 给该像素颜色
                canvas.drawPoint(w, h, paint);//手绘一个点
                bitmap.setPixel(w, h, grayPixel);
            }
        }
        return bitmap;
    }
	/**
	 * Same white-key selection as mixTwoBitmapForAscii1, but tempBitmap sets the size and mBitmap
	 * is rescaled to match it.
	 */
	public static Bitmap mixTwoBitmap(Bitmap tempBitmap, Bitmap mBitmap) {
		int miwidth=tempBitmap.getWidth();
		int miheigth=tempBitmap.getHeight();
		
		if(miwidth!=mBitmap.getWidth() || miheigth != mBitmap.getHeight()){
			mBitmap=zoomBitmap(mBitmap, tempBitmap.getWidth(), tempBitmap.getHeight());
		}
		
		
		int width = tempBitmap.getWidth();
		int heigth = tempBitmap.getHeight();
		
		if (width > mBitmap.getWidth()) {
			width = mBitmap.getWidth();
		}
		if (heigth > mBitmap.getHeight()) {
			heigth = mBitmap.getHeight();
		}
		int[] pixelsOri = new int[width * heigth];
		int[] pixelsOverlay = new int[width * heigth];
		int[] a = new int[width * heigth];
		tempBitmap.getPixels(pixelsOri, 0, width, 0, 0, width, heigth);
		mBitmap.getPixels(pixelsOverlay, 0, width, 0, 0, width, heigth);
		for (int y = 0; y < width; y++) {
			for (int i = 0; i < heigth; i++) {
				// Where the overlay is opaque white the original pixel shows; every other overlay
				// pixel replaces it.
				if (pixelsOverlay[y + i * width] == -1) {
					a[y + i * width] = pixelsOri[y + i * width];
				} else {
					a[y + i * width] = pixelsOverlay[y + i * width];
				}
			}
		}
		UiUtil.clearBmp(tempBitmap);
		UiUtil.clearBmp(mBitmap);
		return Bitmap.createBitmap(a, width, heigth, Bitmap.Config.ARGB_8888);
	}
	public static Bitmap mixBitmap(Bitmap tempBitmap, Bitmap mBitmap) {

		int width = tempBitmap.getWidth();
		int heigth = tempBitmap.getHeight();

		// The arrays are sized from tempBitmap before clamping, so they are at least as large as
		// the clamped area read into them.
		int[] pixelsOri = new int[width * heigth];
		int[] pixelsOverlay = new int[width * heigth];
		int[] a = new int[width * heigth];

		if (width != mBitmap.getWidth() || heigth != mBitmap.getHeight()) {
			mBitmap = zoomBitmap(mBitmap, tempBitmap.getWidth(),
					tempBitmap.getHeight());
		}

		if (width > mBitmap.getWidth()) {
			width = mBitmap.getWidth();
		}
		if (heigth > mBitmap.getHeight()) {
			heigth = mBitmap.getHeight();
		}

		tempBitmap.getPixels(pixelsOri, 0, width, 0, 0, width, heigth);
		Log.i("xcf", "-----------height1:" + heigth + "," + mBitmap.getHeight());

		mBitmap.getPixels(pixelsOverlay, 0, width, 0, 0, width, heigth);
		for (int y = 0; y < width; y++) {
			for (int i = 0; i < heigth; i++) {

				int r, g, b;
				int xr1 = Color.red(pixelsOri[y + i * width]);
				int xr2 = Color.red(pixelsOverlay[y + i * width]);
				// Each channel is a 2:1 weighted average favoring tempBitmap; alpha is not mixed,
				// since Color.rgb makes every output pixel opaque.
				r = mixInt(xr1, xr2);

				int xg1 = Color.green(pixelsOri[y + i * width]);
				int xg2 = Color.green(pixelsOverlay[y + i * width]);
				g = mixInt(xg1, xg2);

				int xb1 = Color.blue(pixelsOri[y + i * width]);
				int xb2 = Color.blue(pixelsOverlay[y + i * width]);
				b = mixInt(xb1, xb2);

				a[y + i * width] = Color.rgb(r, g, b);
			}
		}
		UiUtil.clearBmp(tempBitmap);
		UiUtil.clearBmp(mBitmap);
		return Bitmap.createBitmap(a, width, heigth, Bitmap.Config.ARGB_8888);
	}

	private static int mixInt(int xr1, int xr2) {
		// Integer division truncates. For example, 90 and 180 give (90+90+180)/3 = 120, and 1 and
		// 2 give 4/3 = 1.
		return (xr1 + xr1 + xr2) / 3;
	}

	public static double getPixel(int x, int y,Bitmap mBitmap) {
		// Coordinates outside the bitmap give 0 instead of an exception; inside, the ARGB int is
		// widened to double, so opaque white returns -1.0.
		if(x<0||y<0||x>=mBitmap.getWidth()||y>=mBitmap.getHeight())
			return 0;
		else
			return mBitmap.getPixel(x, y);
	}
}
