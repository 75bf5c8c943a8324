/*
 * Counts and marks roughly round or blob-shaped objects in Android bitmaps using OpenCV. Each
 * public method converts the bitmap to a Mat, reduces it to gray, and applies some mix of blur,
 * morphology, Canny, contour or Hough circle detection, then copies the result into a new bitmap.
 * The static iRadius sets the circle spacing and radius range for both Hough-based methods.
 * CalcPipeNumber first calls RGB2Mono to get an edge image, then runs Hough on it and returns a
 * SteelPipe holding the circle count and an annotated copy of the input.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.Moments;

public class CountUtil {

    /**
     * Expected object radius in pixels, shared by the Hough methods: with 10, houghCircles
     * searches radii 5 to 25 and CalcPipeNumber 5 to 15; both require centers at least 10 apart.
     */
    private static int iRadius = 10;





    //轮廓数量检测
    public static Bitmap countPipes(Bitmap inputImage) {
        // Convert input image to OpenCV Mat
        Mat inputMat = new Mat();
        Utils.bitmapToMat(inputImage, inputMat);

        // Convert to grayscale
        Mat grayMat = new Mat();
        Imgproc.cvtColor(inputMat, grayMat, Imgproc.COLOR_BGR2GRAY);

        // Apply Gaussian blur to reduce noise
        Mat blurredMat = new Mat();
        Imgproc.GaussianBlur(grayMat, blurredMat, new Size(5, 5), 0);

        //形态学
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(2 ,2));
        // Two dilations with a 2x2 ellipse widen bright areas and close small dark gaps, then one
        // erosion with a 3x3 ellipse shrinks them back, so the edges Canny finds are fewer and
        // smoother.
        Imgproc.dilate(blurredMat,blurredMat,element,new Point(),2);

        Mat element2 = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(3 ,3));
        Imgproc.erode(blurredMat,blurredMat,element2,new Point(),1);


        // Use edge detection (Canny method)
        Mat edgesMat = new Mat();
        // Gradients above 150 become edges, and those between 50 and 150 survive only when
        // connected to a stronger edge.
        Imgproc.Canny(blurredMat, edgesMat, 50, 150);

         //Find contours
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_EXTERNAL keeps only outermost contours, so edges nested inside an object's outline
        // are not counted as more objects.
        Imgproc.findContours(edgesMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

        int pipeCount = 0;
        Point center = new Point(100, 250);
        Scalar textColor = new Scalar(255, 234, 255);
        Scalar color = new Scalar(0, 255, 0); // 设置绿色

        for (MatOfPoint contour : contours) {

            double area = Imgproc.contourArea(contour);

            // Contours of area 100 pixels or less are treated as noise and are neither counted nor
            // drawn.
            if (area > 100) {
                pipeCount++;

                // Thickness -1 fills the contour's interior instead of tracing its outline.
                Imgproc.drawContours(inputMat, contours, contours.indexOf(contour), color, -1); // 填充轮廓

                // 计算轮廓的质心坐标
                Moments moments = Imgproc.moments(contour);
                // m00 is the contour's area, so a zero value would make the centroid divide by
                // zero. Example: m00=200, m10=4000, m01=6000 gives a label at (20, 30) showing the
                // running count.
                if (moments.m00 != 0) {
                    int cx = (int) (moments.m10 / moments.m00);
                    int cy = (int) (moments.m01 / moments.m00);
                    center.x = cx;
                    center.y = cy;
                    // 在追踪图片上标记质心位置
                    Imgproc.putText(inputMat, pipeCount+"", center, Imgproc.FONT_HERSHEY_SIMPLEX, 1, textColor,3);
                }

            }
        }
        Bitmap outImg = Bitmap.createBitmap(inputMat.cols(), inputMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(inputMat, outImg);

        Log.i("xcf","-----pipeCount:"+pipeCount);

        return outImg;
    }








   public static Bitmap houghCircles(Bitmap src){

               // Hough runs on the blurred gray image, not on mask; its 100 is the upper Canny
               // threshold that HoughCircles applies internally, and 20 is the accumulator vote
               // threshold, where lower values accept more candidate circles.
               Mat srcMat = new Mat();
               Utils.bitmapToMat(src, srcMat);

               Mat gray = new Mat();
               Mat mask = new Mat();
               Mat circles = new Mat();
               Imgproc.cvtColor(srcMat,gray,Imgproc.COLOR_BGR2GRAY);
               //low pass filtering
               Size smooth = new Size(5,5);
               double  signma = 0.0;
               Imgproc.GaussianBlur(gray,gray,smooth,signma);
               //canny
               double minThresh = 10;
               double maxThresh = 100.0;
               Imgproc.Canny(gray,mask,minThresh,maxThresh);
               //circles
               // input image, output storage vector, method, inverse dp, min dist, canny high threshold, accumulator threshold, min radius, max radius
               int minRadius =  (int) (iRadius*0.5);
               int maxRadius = (int)(iRadius*2.5);
               Imgproc.HoughCircles(gray,circles,Imgproc.CV_HOUGH_GRADIENT,1, iRadius,100,20,minRadius,maxRadius);
               Mat dst = new Mat();
               dst.create(mask.rows(),mask.cols(), CvType.CV_8UC1);
               // 画圈圈
               Scalar color = new Scalar(0, 0, 255);
               int lineSize = 5;

               Log.i("xcf","----->钢管数量："+circles.cols());

               // circles is a 1xN Mat of (x, y, r) triples, so cols() is the number found and
               // get(0, i) yields one circle.
               for (int i = 0; i < circles.cols(); i++) {
                   int idx = 0;
                   double[] vCircles = circles.get(idx, i);

                   double x = vCircles[0];
                   double y = vCircles[1];
                   int radius = (int)vCircles[2];
                   Point pt = new Point(x,y);

                   int circleLineSize = -1;
                   // A circle of radius 9 or more is drawn 5 pixels smaller, so neighbours stay
                   // visually apart; radius 20 is drawn as 15, while radius 8 stays 8. Both
                   // branches draw it filled.
                   if(radius-lineSize<4)
                   {
                       circleLineSize = -1;
                   }
                   else
                   {
                       circleLineSize = -1;
                       radius = radius-lineSize;
                   }
                   Imgproc.circle(srcMat, pt, radius, color, circleLineSize);
               }
               Bitmap dst_Circle = Bitmap.createBitmap(srcMat.cols(), srcMat.rows(), Bitmap.Config.ARGB_8888);
               Utils.matToBitmap(srcMat, dst_Circle);

               return dst_Circle;

   }
    public static Bitmap countGangjin(Bitmap inputBitmap) {


        Mat src = new Mat();
        Mat mdst = new Mat();
        Mat ddst = new Mat();

        Utils.bitmapToMat(inputBitmap, src);


      // Outputs the Canny edges after a 3x3 cross dilation thickens them and a 3x3 ellipse erosion
      // thins them again, with no blur before Canny.
      Imgproc.cvtColor(src, mdst, Imgproc.COLOR_BGR2GRAY);

        // 腐蚀和膨胀


        Imgproc.Canny(mdst,mdst, 50, 150);

        Mat element = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_CROSS, new Size(3, 3));



        Imgproc.dilate(mdst, mdst, element);

        Mat element1 = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_ELLIPSE, new Size(3, 3));

        Imgproc.erode(mdst, ddst, element1);



        Bitmap bitmap = Bitmap.createBitmap(ddst.cols(), ddst.rows(), Bitmap.Config.ARGB_8888);

        Utils.matToBitmap(ddst, bitmap);





        return bitmap;
    }



    public static Bitmap harrisCorner(Bitmap inputImage) {
        // 将Bitmap图像转换为Mat
        Mat srcMat = new Mat();
        Utils.bitmapToMat(inputImage, srcMat);

        // 转换为灰度图像
        Mat grayMat = new Mat();
        Imgproc.cvtColor(srcMat, grayMat, Imgproc.COLOR_BGR2GRAY);

        // 应用Harris角点检测算法
        Mat harrisMat = new Mat();
        // blockSize 2, Sobel aperture 3 and k 0.04 give a floating-point corner response for every
        // pixel.
        Imgproc.cornerHarris(grayMat, harrisMat, 2, 3, 0.04);

        // 对Harris角点进行标准化处理
        Mat dstMat = new Mat();
        Mat absMat = new Mat();
        // Min-max normalization maps the weakest response to 0 and the strongest to 255, so the
        // threshold of 150 below is relative to the image's strongest corner, not an absolute
        // value.
        Core.normalize(harrisMat, dstMat, 0, 255, Core.NORM_MINMAX);
        Core.convertScaleAbs(dstMat, absMat);

        Random random = new Random();

        // 标记Harris角点
        for (int x = 0; x < dstMat.cols(); x++) {
            for (int y = 0; y < dstMat.rows(); y++) {
                // The test reads dstMat while the marks go onto absMat, so circles already drawn
                // never affect later checks. Each mark gets a random gray level from 0 to 254.
                if (dstMat.get(y, x)[0] > 150) {
                    // 在(x, y)处绘制圆形标记
                    Imgproc.circle(absMat, new Point(x, y), 5, new Scalar(random.nextInt(255)), 2);
                }
            }
        }


        // 将Mat图像转换为Bitmap
        Bitmap outputImage = Bitmap.createBitmap(absMat.cols(), absMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(absMat, outputImage);

        return outputImage;
    }






    public static Bitmap test(Bitmap inputImage) {
        Mat inpuMat = new Mat();

        Utils.bitmapToMat(inputImage, inpuMat);

       Mat mdst = new Mat();
        Mat ddst = new Mat();
        Imgproc.cvtColor(inpuMat,mdst,Imgproc.COLOR_BGR2GRAY);
        //low pass filtering
        Size smooth = new Size(5,5);
        double  signma = 0.0;
        Imgproc.GaussianBlur(mdst,mdst,smooth,signma);

        double minThresh = 10;
        double maxThresh = 100.0;
        Imgproc.Canny(mdst,ddst,minThresh,maxThresh);


        Mat element1 = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_ELLIPSE, new Size(2, 2));

        // After a 2x2 erosion, the inversion makes the result dark edges on a white background.
        Imgproc.erode(ddst, ddst ,element1);


        Core.bitwise_not(ddst, ddst);


        Bitmap bitmap = Bitmap.createBitmap(ddst.cols(), ddst.rows(), Bitmap.Config.ARGB_8888);

        Utils.matToBitmap(ddst, bitmap);

        return bitmap;
    }



    public static Bitmap contours(Bitmap bitmap) {


        Mat src = new Mat();
        Mat src_gray = new Mat();
        Mat canny_output = new Mat();

        Mat hierarchy = new Mat();

        List<MatOfPoint> contours = new ArrayList<>();



        Utils.bitmapToMat(bitmap, src);


        Imgproc.cvtColor(src, src_gray, Imgproc.COLOR_BGR2GRAY);

        //low pass filtering
        Size smooth = new Size(5,5);
        double  signma = 0.0;
        Imgproc.GaussianBlur(src_gray, src_gray, smooth, signma);


        double minThresh = 10;
        double maxThresh = 100.0;
        Imgproc.Canny(src_gray,canny_output,minThresh,maxThresh);

        // RETR_LIST returns every contour, nested ones included, so a single ring-shaped object
        // can add more than one to the count.
        Imgproc.findContours(canny_output, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        // 绘制轮廓到黑色画布上
        Mat canvas = new Mat(canny_output.size(), canny_output.type());
        canvas.setTo(new Scalar(0, 0, 0));

        int pipeCount = 0; //钢管数量

        for (int i = 0; i < contours.size(); i++) {

            double area = Imgproc.contourArea(contours.get(i));

            if(area > 100){

                pipeCount++;
                // The canvas has a single channel, so only the first value, 255, is used and
                // filled contours appear white on black.
                Imgproc.drawContours(canvas, contours, i, new Scalar(255, 0, 0), -1); // 填充轮廓
            }
        }
        Log.i("xcf","-----------pipeCount----:"+pipeCount);


        // After inversion the objects are black on white; each dilation grows the white, so the
        // two 5x5 passes shrink the black shapes and can separate ones that touch.
        Core.bitwise_not(canvas,canvas);


        Mat element1 = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_ELLIPSE, new Size(5, 5));
        Imgproc.dilate(canvas, canvas, element1);

        Mat element2 = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_ELLIPSE, new Size(5, 5));

        Imgproc.dilate(canvas, canvas, element2);




        Bitmap finalImage = Bitmap.createBitmap(canvas.cols(), canvas.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(canvas, finalImage);

        return finalImage;
    }





    private static Bitmap getCount(Bitmap templateBitmap, Bitmap actualBitmap) {

        List<MatOfPoint> contours = new ArrayList<>();

        Mat template = new Mat();
        Utils.bitmapToMat(templateBitmap, template);

        Mat actual = new Mat();
        Utils.bitmapToMat(actualBitmap, actual);

        Mat gray = new Mat();
        Imgproc.cvtColor(actual, gray, Imgproc.COLOR_BGR2GRAY);

        Mat blurred = new Mat();
        double minThresh = 10;
        double maxThresh = 100.0;
        Imgproc.Canny(gray,blurred,minThresh,maxThresh);



        // Contours come from actualBitmap but are drawn onto template, so they line up only when
        // both bitmaps have the same size; anything outside template is clipped.
        Imgproc.findContours(blurred, contours , new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);



        int pipeCount = 0;
        int i = 0;
        for ( i = 0; i < contours.size(); i++) {

            double area = Imgproc.contourArea(contours.get(i));

            if(area > 100){
                pipeCount++;
                Imgproc.drawContours(template, contours, i, new Scalar(255, 0, 0), -1); // 填充轮廓
            }
        }

        Log.i("xcf","-=========pipeCount:"+pipeCount);

        Bitmap finalImage = Bitmap.createBitmap(template.cols(), template.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(template, finalImage);

        return finalImage;
    }

    private static boolean isCircle(MatOfPoint contour) {
        MatOfPoint2f approxCurve = new MatOfPoint2f();
        // The tolerance is 2% of the closed perimeter; a perimeter of 200 lets the simplified
        // curve stray up to 4 pixels.
        double epsilon = 0.02 * Imgproc.arcLength(new MatOfPoint2f(contour.toArray()), true);
        Imgproc.approxPolyDP(new MatOfPoint2f(contour.toArray()), approxCurve, epsilon, true);
        // At this tolerance a circle simplifies to about eight vertices and a polygon to its
        // corners, so a shape with seven to ten vertices counts as a circle.
        if (approxCurve.total() > 6 && approxCurve.total() <= 10) {
            return true;
        }

        return false;
    }

    private static boolean isTuoyuan(MatOfPoint contour) {
        if (contour.toArray().length < 5) {
            // There are not enough points to fit an ellipse
            return false;
        }

        MatOfPoint2f fitted = new MatOfPoint2f();

        MatOfPoint2f contour2fInput = new MatOfPoint2f(contour.toArray());

        RotatedRect ellipse = Imgproc.fitEllipse(contour2fInput);

        // Calculate the fitting error
         if (calculateEllipseFitness(contour, ellipse) > 100) {
            return false;
         }

        return true;
    }


    private static double calculateEllipseFitness(MatOfPoint contour, RotatedRect ellipse) {
        double fitness = 0.0;
        for (Point point : contour.toList()) {
            // The angle is measured from the ellipse's rotated axis, so x and y below are the
            // point's coordinates in the ellipse's own frame.
            double angle = Math.atan2(point.y - ellipse.center.y, point.x - ellipse.center.x) - Math.toRadians(ellipse.angle);
            if (angle < 0) {
                angle += 2 * Math.PI;
            }
            double a = ellipse.size.width / 2;
            double b = ellipse.size.height / 2;
            // The point itself in the ellipse's own axes, so points off the ellipse give an error.
            double distance = Math.hypot(point.x - ellipse.center.x, point.y - ellipse.center.y);
            double x = Math.cos(angle) * distance;
            double y = Math.sin(angle) * distance;
            // A point exactly on the ellipse gives 0. Example: a point at twice the semi-axis a
            // along the major axis gives |4 - 1| = 3, adding 9 to the sum.
            double error = Math.abs((x * x) / (a * a) + (y * y) / (b * b) - 1);
            fitness += error * error;
        }
        return fitness;
    }


    public static Bitmap RGB2Mono(Bitmap bmpOriginal,int threshold) {

        System.gc();

        Bitmap bmpMonochrome;
        Mat src = new Mat();
        Mat mdst = new Mat();

        Utils.bitmapToMat(bmpOriginal, src);

        int width = bmpOriginal.getWidth(); //获取位图的宽
        int height = bmpOriginal.getHeight(); //获取位图的高
        // The output is RGB_565 with the same width and height as the input; matToBitmap fills it
        // from the single-channel result.
        bmpMonochrome = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565); // 创建一个新的和SRC位图相 同的位图，



        Imgproc.cvtColor(src, mdst, Imgproc.COLOR_RGB2GRAY);

        // Pixels brighter than threshold become 255 and all others 0, so the later steps work on a
        // binary image.
        Imgproc.threshold(mdst, mdst, threshold, 255.0, Imgproc.THRESH_BINARY);

        Mat element = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_CROSS, new Size(3, 3));

        Imgproc.dilate(mdst, mdst, element);


        // The lower Canny threshold scales with the binarization threshold; threshold 50 gives
        // 150.
        double minThresh = 3*threshold;
        double maxThresh = 255.0;
        Imgproc.Canny(mdst,mdst,minThresh,maxThresh);



        Utils.matToBitmap(mdst,bmpMonochrome);



        // Frees native memory right away, since the pixel data has already been copied into the
        // bitmap.
        src.release();
        mdst.release();

        return bmpMonochrome;
    }


    public static SteelPipe CalcPipeNumber(Bitmap inputBitmap,int threshold)
    {

        Mat src = new Mat();
        Mat gray = new Mat();
        Mat circles = new Mat();
        SteelPipe sp = new SteelPipe();
        sp.srcBitmap = inputBitmap;

        Utils.bitmapToMat(inputBitmap, src);

        int width = inputBitmap.getWidth(); //获取位图的宽
        int height = inputBitmap.getHeight(); //获取位图的高
        Bitmap targetImg = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565); // 创建一个新的和SRC位图相 同的位图，

        //灰度阈值
         Bitmap monoImg = RGB2Mono(inputBitmap,threshold);

         Utils.bitmapToMat(monoImg, gray);

        //灰度转换
         Imgproc.cvtColor(gray,gray,Imgproc.COLOR_BGR2GRAY);

         //circles
        //input image, output storage vector, method, inverse dp, min dist, canny high threshold, accumulator threshold, min radius, max radius
         int minRadius =  (int)(iRadius*0.5);
         int maxRadius = (int)(iRadius*1.5);
         Imgproc.HoughCircles(gray,circles,Imgproc.CV_HOUGH_GRADIENT,1, iRadius,100,20,minRadius,maxRadius);
         Mat dst = new Mat();
         dst.create(gray.rows(),gray.cols(), CvType.CV_8UC1);
         //画圈圈

         Bitmap bmpOrg = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),Bitmap.Config.RGB_565);
         Canvas canvas = new Canvas();
         canvas.setBitmap(bmpOrg);
         Paint paint = new Paint();
         paint.setStrokeWidth(1);
         // Draws the original onto a new bitmap, so the marks never touch inputBitmap.
         canvas.drawBitmap(inputBitmap,0,0,null);
         paint.setColor(Color.GREEN);
         // Paint defaults to fill style, so each mark is a translucent green disc.
         paint.setAlpha(80);



         for (int i = 0; i < circles.cols(); i++) {
             int idx = 0;
             double[] vCircles = circles.get(idx, i);

             double x = vCircles[0];
             double y = vCircles[1];
             double radius = vCircles[2];

             Point pt = new Point(x,y);

             // Every mark uses the fixed iRadius, not the radius Hough found.
             canvas.drawCircle((float) x,(float) y,iRadius,paint);

         }

         // The reported count is the number of circles Hough returned, with no further filtering.
         sp.iPipes = circles.cols();
         sp.targetBitmap = bmpOrg;

        // monoImg is only an intermediate, so it is recycled here along with the native Mats.
        if (!monoImg.isRecycled()) {
            monoImg.recycle();
            System.gc();
        }
         src.release();
         gray.release();
         circles.release();


         System.gc();

        return sp;
    }



    /**
     * Result of CalcPipeNumber: iPipes is the detected circle count, targetBitmap the annotated
     * copy, and srcBitmap the same input object that was passed in.
     */
    public static class SteelPipe{
        public int iPipes;
        public Bitmap targetBitmap;
        Bitmap srcBitmap;
    }
}
