/*
 * Three oil-paint style and edge filters for Android bitmaps. Each one reads the source pixels
 * into an int array, computes every output pixel from a square neighbourhood of the unchanged
 * source, and writes the results into a new ARGB_8888 bitmap. oilFilter sorts each neighbourhood
 * into brightness bins and paints the pixel with the mean colour of the fullest bin, using the
 * radius and intensity fields set through the constructors or setters. filter turns each pixel
 * into a grey level from its summed colour distance to its neighbours, measured with colorDiff.
 * The static OilpaintFilterProcess bins pixels like oilFilter but keeps per-bin histograms that
 * slide across rows and columns instead of rebuilding them for each pixel.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class OilPaintFilter {
    /**
     * Full window width: oilFilter uses radius/2 on each side, so the default 9 from the
     * no-argument constructor gives a 9x9 window. Both constructors overwrite this initial value.
     */
    private int radius=5;
    /**
     * Highest brightness bin index: oilFilter maps an average brightness of 0..255 onto bins
     * 0..intensity.
     */
    private  int intensity=20;

    public OilPaintFilter(int radius, int intensity) {
        this.radius=radius;
        this.intensity=intensity;
    }

    public OilPaintFilter() {
        this(9,20);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * Builds a brightness histogram over each pixel's (2*(radius/2)+1)-square window, picks the
     * bin with the most samples, and outputs the average red, green and blue of that bin's samples
     * with the centre pixel's alpha. The cost grows with width*height*window area.
     */
    public Bitmap oilFilter(Bitmap sourceBitmap){
        int width=sourceBitmap.getWidth();
        int height=sourceBitmap.getHeight();

        int pix[] =new int[width*height];
        int tgetPix[] =new int[width*height];
        sourceBitmap.getPixels(pix,0,width,0,0,width,height);//获取原图的像素数组
        // Integer half width: radius 9 gives 4 and radius 6 gives 3, so the window spans
        // 2*x_radius+1 pixels per side.
        int x_radius=radius/2;//计算半径
        int r,g,b,maxid;
        int  a=0;
        // The bin arrays have intensity+1 slots because the bin index reaches intensity when the
        // average is 255.
        int sumR[]=new int[intensity+1];//r
        int sumG[]=new int[intensity+1];//g
        int sumB[]=new int[intensity+1];//b
        int counta[]=new int[intensity+1];//亮度 灰度值
        //初始化
        for (int i=0;i<=intensity;i++) {
            sumR[i]=0;
            sumG[i]=0;
            sumB[i]=0;
            counta[i]=0;
        }
        for (int pix_y=0;pix_y<height;pix_y++) {
            for (int pix_x=0;pix_x<width;pix_x++) {

                for (int m=-x_radius;m<=x_radius;m++) {
                    for (int n=-x_radius;n<=x_radius;n++) {  //边界处理：越界时取最近的边
                        int pix_y_offset=pix_y+m;
                        int pix_x_offset=pix_x+n;
                        // Out-of-range neighbours are clamped to the nearest edge row or column.
                        if (pix_y_offset>=height || pix_y_offset<0) pix_y_offset=pix_y_offset<0 ? 0 : height-1;
                        if (pix_x_offset>=width || pix_x_offset<0) pix_x_offset=pix_x_offset<0 ? 0 : width-1;
                        int position=pix_y_offset*width+pix_x_offset;
                       // The output alpha is the centre pixel's.
                       if (m==0 && n==0) a=Color.alpha(pix[position]);//像素点原alpha
                        r=(pix[position]>>16)&0xff;
                        g=(pix[position]>>8)&0xff;
                        b=pix[position]&0xff;

                        int rgb=(r+g+b)/3;

                        // With intensity 20, a grey of 128 gives 128*20/255 = 10.04, which
                        // truncates to bin 10; only an average of 255 reaches bin 20.
                        int grayvalue=(int)((double)(rgb*intensity)/255);//灰度值


                        counta[grayvalue]+=1;//
                        sumR[grayvalue]+=r;//灰度值相同r值累加
                        sumG[grayvalue]+=g;//灰度值相同g值累加
                        sumB[grayvalue]+=b;//灰度值相同b值累加
                    }
                }
                 //查找灰度数最多的灰度值      
                int maxvalue=0;   //存储次数
                maxid=0;
                // The strict comparison keeps the lowest bin when counts tie.
                for (int i=0;i<counta.length;i++) {
                    if (maxvalue<counta[i]) {
                        maxvalue=counta[i];
                        maxid=i;   //灰度值次数最多的灰度值
                    }
                }

                // Averaging only within the winning bin keeps the output colour inside that
                // brightness range instead of blending the whole window.
                r=sumR[maxid]/maxvalue;
                g=sumG[maxid]/maxvalue;
                b=sumB[maxid]/maxvalue;
                int index=pix_y*width+pix_x;
                tgetPix[index] = (a << 24) | (r<<16) | (g<<8) | b;
                //清理数组
                for (int i=0;i<=intensity;i++) {
                    sumR[i]=0;
                    sumG[i]=0;
                    sumB[i]=0;
                    counta[i]=0;
                }

            }
        }

        Bitmap subBitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        subBitmap.setPixels(tgetPix,0,width,0,0,width,height);


        return subBitmap;
    }

    /**
     * Produces a grey edge-strength image: for each pixel it sums the RGB Euclidean distances from
     * the centre to all 121 pixels of an 11x11 window (offsets -5..5, clamped at the borders),
     * including the centre itself at distance 0.
     */
    public Bitmap filter(Bitmap bm){//卷积化
        int width= bm.getWidth();
        int height= bm.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        int size=width*height;
        int pixels[]=new int[size];
        int result[]=new int[size];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pixelWH = new int[3];  //透过矩阵中的点
        int[] pixelCenter = new int[3];//中心点
        for(int i=0;i<pixelWH.length;i++){
            pixelCenter[i] = 0;
            pixelWH[i] = 0;
        }

        for (int i=0; i< height; i++) {
            for (int j=0; j< width; j++) {
                int index = i*width+j;
                int alpha = ((pixels[index] >> 24) & 0xff);
                pixelCenter[0] = ((pixels[index] >> 16) & 0xFF);
                pixelCenter[1] = ((pixels[index] >> 8) & 0xFF);
                pixelCenter[2] = ((pixels[index]) & 0xFF);
                double avg=0;
                for(int k=-5;k<=5;k++){
                    for(int l=-5;l<=5;l++){
                        // posx is the row and posy the column; each is clamped to the image
                        // separately, so windows at the border reuse the nearest edge pixels.
                        int posx=i+k;
                        int posy=j+l;
                        if(posx<0){posx=0;}
                        if(posy<0){posy=0;}
                        if(posx>=height){posx=height-1;}
                        if(posy>=width){posy=width-1;}
                        int str=posx*width+posy;
                        pixelWH[0] = ((pixels[str] >> 16) & 0xFF);
                        pixelWH[1] = ((pixels[str] >> 8) & 0xFF);
                        pixelWH[2] = ((pixels[str]) & 0xFF);
                        avg+=colorDiff(pixelCenter,pixelWH);
                    }
                }
                // Scales the summed distance by 255/100 and caps it: a total distance of 20 gives
                // 51, and any total of 100 or more becomes white.
                int heibai=(int)((avg*255)/100);
                if(heibai>255){heibai=255;}
                result[index] = (alpha << 24) | (heibai<< 16) | (heibai<< 8) | heibai;
            }
        }

        outputBitmap.setPixels(result, 0, width, 0, 0, width, height);

        return outputBitmap;
    }

    /**
     * Euclidean distance between two component arrays, returning 0 when their lengths differ;
     * colours differing by 3 and 4 in two channels give 5.
     */
    private double colorDiff(int[] ca,int[] cb){
        double result=0;
        int length_a=ca.length;
        int length_b=cb.length;
        if(length_a==length_b){
            for(int j=0;j<ca.length;j++){
                result+=Math.pow(ca[j]-cb[j],2);
            }
            result=Math.sqrt(result);
        }
        return result;


    }


    /**
     * Sliding-histogram oil paint, where khalf is the window half width and Level the number of
     * brightness bins. mData and mIntensity hold the window on column 0 of the current row and
     * move down one row per y. They are copied into the mCur arrays, which move right one column
     * per x, so each step subtracts only the leaving strip and adds the entering one. khalf is
     * capped below half the short side: a side of 10 gives (int)(5-0.5) = 4.
     */
    public static  Bitmap OilpaintFilterProcess(Bitmap image,int khalf,int Level){
        //油画滤镜。
        //khalf表示邻域半径，Level表示油画渲染密度，即轮廓离散程度，这两个值越大，油画风格越强烈，但处理时间越长
        if (khalf == 0)
            return image;
        if (Level < 1)
            Level = 1;
        Level = Math.max(1, Level);
        int x,index;
        Bitmap m_bitmap = Bitmap.createBitmap(image);//先复制一下bitmap，免得更改原图了
        int wight = image.getWidth();
        int height = image.getHeight();
        //限制油画笔触板块大小不要大于图片宽高较小值的一半
        if (khalf > Math.min(wight, height) / 2)
            khalf = (int)(Math.min(wight, height) / 2-0.5);
        int[] ColorArray = new int[wight *height];
        int[] ColorSource = new int[wight *height];
        m_bitmap.getPixels(ColorSource ,0,wight, 0, 0, wight, height);
        // Results go into this copy while every read comes from ColorSource, so pixels already
        // painted never feed into later windows.
        final int[] mColorSource = ColorSource.clone();//拷贝一份
        // Each element of ColorSource is one packed pixel, so a row is wight elements long.
        int mPitch = wight;//一行像素个数
        int mAvgPitch = mPitch;
        //循环中需要引用的临时性能域，都放外边吧
        int maxindex;
        int[] mDataR = new int[Level];
        int[] mDataG = new int[Level];
        int[] mDataB = new int[Level];

        int[] mCurIntensity = new int[Level];
        int[] mCurDataR = new int[Level];
        int[] mCurDataG = new int[Level];
        int[] mCurDataB = new int[Level];

        // Per-bin sample counts. The index (avg*Level)>>8 stays below Level because avg is at most
        // 255; for example, Level 8 and avg 200 give 1600>>8 = 6.
        int[] mIntensity = new int[Level];//统计每个等级的像素个数,灰度等级的累积强度，累积次数

        boolean blnInitial = true;
        //逐行处理
        for (int y = 0; y < height; y++) {
            if (blnInitial) {
                blnInitial = false;
                //初始化
                for (int i = -khalf; i <= khalf; i++) {
                    int mi;


                    for (int j = -khalf; j <= khalf; j++) {
                        //i,j这些特征区域内的像素灰度化
                        mi= Math.abs(j) + Math.abs(i) * mAvgPitch;
                        int r = Color.red(ColorSource[mi]);
                        int g = Color.green(ColorSource[mi]);
                        int b = Color.blue(ColorSource[mi]);

                        int value = (((r + g+ b)/3) * Level) >> 8;
                        //i,j这些特征区域内的像素分级，按等级累加各通道值
                        mDataR[value] += r;
                        mDataG[value] += g;
                        mDataB[value] += b;
                        mIntensity[value]++;//这个等级下的点共有多少个

                    }

                }
                //复制当前窗口的统计值
                System.arraycopy( mIntensity, 0, mCurIntensity, 0, Level);
                System.arraycopy(mDataR, 0, mCurDataR, 0, Level);


                System.arraycopy(mDataG, 0, mCurDataG, 0, Level);
                System.arraycopy(mDataB, 0, mCurDataB, 0, Level);

                //查找像素最多的等级
                int mk = 0;
                maxindex = 0;
                for (int i = 0; i < mCurIntensity.length; i++) {
                    if (mk<mCurIntensity[i]) {
                        mk = mCurIntensity[i];
                        maxindex = i;
                    }
                }
                //
                int cc = y * mAvgPitch;
                //第一行赋值，实际就是像素等级和保存等级均在特征块内；alpha 取原像素
                mColorSource[cc] = (ColorSource[cc] & 0xff000000) | (mCurDataR[maxindex] / mk) << 16
                        | (mCurDataG[maxindex] / mk) << 8 | mCurDataB[maxindex] / mk;

            } else {   //非第一次
                //整窗口变化。
                int j;

                // Moving down one row: for each column |j|, the pixel in row |y-khalf-1| is
                // removed and the pixel in row (y+khalf) modulo height is added, so rows past the
                // bottom wrap around to the top.
                for (j = -khalf; j <= khalf; j++) {
                    int m1;
                    int mi;

                    //上窗左边

                    m1 = Math.abs(j) + Math.abs(y - khalf - 1) * mAvgPitch;
                    int r1 = Color.red(ColorSource[m1]);
                    int g1 = Color.green(ColorSource[m1]);
                    int b1 = Color.blue(ColorSource[m1]);

                    int value1 = (((r1 + g1+ b1)/3) * Level) >> 8;
                    //
                    mIntensity[value1]--;
                    mDataR[value1] -= r1;
                    mDataG[value1] -= g1;
                    mDataB[value1] -= b1;

                    //下窗右边

                    mi= Math.abs(j) + Math.abs(y + khalf) % height *mAvgPitch ;
                    int r = Color.red(ColorSource[mi]);
                    int g = Color.green(ColorSource[mi]);
                    int b = Color.blue(ColorSource[mi]);

                    int value = (((r + g + b)/3) * Level) >> 8;
                    //灰度等级的累积强度，累积次数
                    mIntensity[value]++;
                    //像素等级灰度值
                    mDataR[value] += r;
                    mDataG[value] += g;
                    mDataB[value] += b;

                }


                // The updated column-0 window is copied so the horizontal pass can change the mCur
                // arrays without disturbing the state needed for the next row.
                System.arraycopy(mIntensity, 0, mCurIntensity, 0, Level);
                System.arraycopy(mDataR, 0, mCurDataR, 0, Level);
                System.arraycopy(mDataG, 0, mCurDataG, 0, Level);
                System.arraycopy(mDataB, 0, mCurDataB, 0, Level);

            }
            //处理x
            int dxcount=1;
            // Starts at column 1 because the copied window already belongs to column 0. Each step
            // removes column |dxcount-khalf-1| and adds column (dxcount+khalf) modulo wight, over
            // rows |y+i| modulo height.
            while (dxcount<wight){

                //左窗口左边
                for (int i = -khalf; i <= khalf; i++) {
                    int mi = Math.abs(dxcount - khalf - 1) + Math.abs(y + i) % height*mAvgPitch;

                    int r1 = Color.red(ColorSource[mi]);
                    int g1 = Color.green(ColorSource[mi]);
                    int b1 = Color.blue(ColorSource[mi]);

                    int value1 = (((r1 + g1 + b1)/3) * Level) >> 8;
                    mCurIntensity[value1]--;
                    mCurDataR[value1] -= r1;
                    mCurDataG[value1] -= g1 ;
                    mCurDataB[value1] -= b1 ;

                    // 右窗口右边
                    mi = Math.abs(dxcount + khalf) % wight + Math.abs(y + i) % height *mAvgPitch;

                    r1 = Color.red(ColorSource[mi]);
                    g1 = Color.green(ColorSource[mi]);
                    b1 = Color.blue(ColorSource[mi]);

                    int value = (((r1 + g1+ b1) / 3) * Level) >> 8;
                    mCurIntensity[value]++;
                    mCurDataR[value] += r1;
                    mCurDataG[value] += g1;
                    mCurDataB[value] += b1;
                }
                int mk=0;
                maxindex = 0;
                for (int i = 0; i < mCurIntensity.length; i++) {
                    if (mk < mCurIntensity[i]) {
                        mk = mCurIntensity[i];
                        maxindex = i;
                    }

                }
                x = dxcount;
                index = x + y * mAvgPitch;
                // Keeps the source alpha and takes the mean RGB of the fullest bin, whose sample
                // count is mk.
                mColorSource[index] = (ColorSource[index] & 0xff000000) | (mCurDataR[maxindex] / mk) << 16
                        | (mCurDataG[maxindex] / mk) << 8 | mCurDataB[maxindex] / mk;
                dxcount++;
            }
        }



        int[] mColorSouce = mColorSource.clone();
        Bitmap m_outBitmap = Bitmap.createBitmap(wight, height, Bitmap.Config.ARGB_8888);
        // The bitmap is filled from the painted copy of the pixels.
        m_outBitmap.setPixels(mColorSouce,0,wight, 0, 0, wight, height);
        return(m_outBitmap);
    }

}
