/*
 * Builds a line integral convolution image: each output pixel becomes the average of source colors
 * sampled along the streamline of a synthetic vector field through that pixel, followed both
 * forward and backward. makeLICImage drives it: it copies the pixels into an int array,
 * SyntheszSaddle and NormalizVectrs fill a float array holding two components per pixel at index
 * 2*(y*w+x), FastFlowImagingLIC writes the result array, and setPixels builds the returned bitmap.
 * The field depends only on width and height, never on pixel values. FlowImagingLIC and
 * FlowImagingLIC1 trace streamlines cell by cell, weighting samples with cumulative kernel tables
 * such as those from GenBoxFiltrLUT.
 */
package com.velvolix.aisketch.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.Random;

public class LICUtil{

    int SQUARE_FLOW_FIELD_SZ = 400;
     /* Number of entries in the filter kernel lookup tables */
    int DISCRETE_FILTER_SIZE = 2048;


    /**
     * Streamline length in pixels followed in each direction; FastFlowImagingLIC turns it into a
     * step count.
     */
    float LOWPASS_FILTR_LENGTH = 32;
    float LINE_SQUARE_CLIP_MAX = 100000;
    /**
     * Components whose absolute value is at or below this are treated as not moving along their
     * axis when finding cell boundaries.
     */
    float VECTOR_COMPONENT_MIN = 0.05f;


    /**
     * Output has the input's size and ARGB_8888 format; src and out are row-major with one int per
     * pixel.
     */
    public Bitmap makeLICImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // Two floats per pixel: horizontal component at even index, vertical at the next odd
        // index.
        float fieldData[] = new float[w * h * 2];
        float paFilterKernel[] = new float[DISCRETE_FILTER_SIZE];
        float paTempFilterKernel[] = new float[DISCRETE_FILTER_SIZE];

        int src[] = new int[w * h];
        int out[] = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // Entries are written in the order y*w + x (row by row), as they are read. Normalization
        // runs over every entry, so it must follow synthesis.
        SyntheszSaddle(w, h, fieldData);

        NormalizVectrs(w, h, fieldData);
        GenBoxFiltrLUT(DISCRETE_FILTER_SIZE, paFilterKernel, paTempFilterKernel);


        FastFlowImagingLIC(w, h, fieldData, src, out, LOWPASS_FILTR_LENGTH);


        image.setPixels(out, 0, w, 0, 0, w, h);


        return image;
    }

    /**
     * Traces a streamline from each pixel center, forward (direction 0, kernel paFilterKernel) and
     * backward (direction 1, vector negated, paTempFilterKernel), then averages the samples weighted by
     * the kernel.
     */
    void FlowImagingLIC(int w, int h, float fieldData[], int src[], int out[], float[] paFilterKernel, float[] paTempFilterKernel, float LowpassFiltrsLength){
        int x_l, y_l; /* The index of the starting pixel */
        int x_c, y_c; /* The floor index of the center of the
	 pixel in which the line integration currently is */
        float x_nc, y_nc; /* The next pixel where the line
	 integration will continue */
        float vctr_x, vctr_y; /* The local vector */
        float cntr_x, cntr_y; /* The local line center */
        float sums[] = new float[2]; /* Accumulated grayscale values */
        float weights[] = new float[2]; /* The weights of
				     the accumulations from each iteration */
        float indexScale = (DISCRETE_FILTER_SIZE - 1.0f) / LowpassFiltrsLength;
        float kernelEntry,kernelIncrease; /* Filter kernel entry and its increase
		     over the previous step */
        int LIC_line_stps = (int) (3 * LowpassFiltrsLength); /* Maximum possible linegth(in pixels) */
        int direction;
        int offset;
        float[] lut;
        // Throughout, the names ending in x (cntr_x, x_c, y_nc) hold the row and those ending in y
        // hold the column, the reverse of what the letters suggest.
        for (y_l = 0; y_l < h; y_l++) {
            for (x_l = 0; x_l < w; x_l++) {
                weights[1] = 0.0f;
                weights[0] = 0.0f;
                sums[1] = 0.0f;
                sums[0] = 0.0f;
                for (direction = 0; direction < 2; direction++) {

                    if (direction == 0)
                        lut = paFilterKernel;
                    else
                        lut = paTempFilterKernel;
                    cntr_x = y_l + 0.5f;
                    cntr_y = x_l + 0.5f;
                    float L = 0;
                    // Each direction ends when the kernel length is used up, after 3 * length
                    // steps (96 for length 32), on a zero vector, or when the next point leaves
                    // the image.
                    for (int step = 0; step < LIC_line_stps &&
                            L < LowpassFiltrsLength; step++) {
                    /* find next center to lookup vectr */
                        x_c = (int) (cntr_x);
                        y_c = (int) (cntr_y);

                        // Row x_c and column y_c give the cell; shifting left by one doubles the
                        // index for the two floats per pixel. The bounds check at the end of the
                        // step keeps the next center inside the image.
                        offset= (x_c*w + y_c)<<1;

                        vctr_x = fieldData[offset];
                        vctr_y = fieldData[offset + 1];

                        // On the first step a zero vector gives this direction no sum and weight
                        // 1, so a pixel where both directions stop at once yields 0 rather than
                        // dividing by zero; later steps keep what has accumulated.
                        if ((vctr_x == 0.f)&&(vctr_y == 0.f)) {
                            sums[direction] = step == 0 ? 0 : sums[direction];
                            weights[direction] = step == 0 ? 1 : weights[direction];
                            break;
                        } else {
                            // The backward pass walks the same field with the vector negated.
                            if (direction != 0)
                                vctr_x = -vctr_x;
                            if (direction != 0)
                                vctr_y = -vctr_y;
                            float t_x, t_y;

                        /* Compute the next center */
                            t_x = LINE_SQUARE_CLIP_MAX;
                            t_y = LINE_SQUARE_CLIP_MAX;
                            // t_x is the distance along the vector to the cell's left edge (y_c)
                            // or right edge (y_c + 1). Example: column 10.5, vctr_x 0.6 gives (11
                            // - 10.5) / 0.6 = 0.833; row 20.5, vctr_y 0.8 gives t_y 0.625.
                            if (vctr_x < -VECTOR_COMPONENT_MIN)
                                t_x = (y_c - cntr_y) / vctr_x;
                            if (vctr_x > VECTOR_COMPONENT_MIN)
                                t_x = (((int) (y_c + 1.5f)) - cntr_y) / vctr_x;
                            if (vctr_y < -VECTOR_COMPONENT_MIN)
                                t_y = (x_c - cntr_x) / vctr_y;
                            if (vctr_y > VECTOR_COMPONENT_MIN)
                                t_y = (((int) (x_c + 1.5f)) - cntr_x) / vctr_y;
                            // The smaller distance is the first cell boundary crossed; t_y keeps
                            // it, 0.625 in the example above.
                            if (t_x < t_y) {
                                t_y = t_x;
                            }
                        /* Compute the corresponding length increase */
                            float t_step = t_y + 0.0004f;
                            // t_step pushes 0.0004 past the boundary so the next center lands in
                            // the new cell. If the rest of the kernel length is shorter, the step
                            // is cut to it and L is pinned at the length, ending the loop: L 31.8
                            // with t 0.5 gives a step of 0.2.
                            if (L + t_y > LowpassFiltrsLength) {
                                t_step = LowpassFiltrsLength - L;
                                L = LowpassFiltrsLength;
                            } else {
                                L += t_y;
                            }
                            // New column (x_nc) and row (y_nc) after moving t_step along the
                            // vector.
                            x_nc = cntr_y + t_step * vctr_x;
                            y_nc = cntr_x + t_step * vctr_y;
                            // The sample is taken at the midpoint of the segment just walked.
                            float lookupX = (cntr_y + x_nc) * 0.5f;
                            float lookupY = (cntr_x + y_nc) * 0.5f;

                            // Rows past the bottom are pulled to the last row, and a column past
                            // the right edge is pulled back only on that row.
                            if (lookupY >= h) {
                                lookupY = h - 1;
                            }

                            if (lookupY == h - 1 && lookupX >= w) {
                                lookupX = w - 1;
                            }

                        /* Accumulate the contribution by the next pixel */
                            float sample = src[((int) lookupX + (int) lookupY * w)];
                            // The tables are cumulative. The increase since the previous step is
                            // the kernel's weight over this segment, and weights ends up holding
                            // the total weight.
                            kernelEntry = lut[(int) (L * indexScale)];
                            kernelIncrease = kernelEntry - weights[direction];
                            weights[direction] = kernelEntry;
                            sums[direction] += sample * kernelIncrease;
                        }
                        // Leaving the image ends this direction; otherwise the next step starts
                        // from the new point.
                        if ((x_nc < 0.f) || (x_nc >= w) || (y_nc < 0.f) ||
                                (y_nc >= h))
                            break;
                        else {
                            cntr_x = y_nc;
                            cntr_y = x_nc;
                        }
                    }
                }

                // Weighted mean of both directions. With the box tables a direction that runs its
                // full length contributes a weight near 2047, the last table entry.
                float texVal =
                        (sums[0] + sums[1]) / (weights[0] +
                                weights[1]);

                Log.i("xcf","------------texVal:"+texVal);

                // Clamped to 0..255, then truncated into the output.
                if (texVal < 0.f)
                    texVal = 0.f;
                if (texVal > 255.0f)
                    texVal = 255.0f;
                out[x_l + y_l * w] = (int) (texVal);
            }
        }
    }

    /**
     * Traces the same forward and backward streamlines as FlowImagingLIC, but turns the segment
     * midpoint straight into integer column and row indices, with no clamping before the lookup
     * and no logging.
     */
    void FlowImagingLIC1(int w, int h, float fieldData[], int src[], int out[], float[] paFilterKernel, float[] paTempFilterKernel, float LowpassFiltrsLength){
        float vctr_x, vctr_y; /* The local vector */
        float cntr_x, cntr_y; /* The local line center */
        float x_nc, y_nc; /* The next pixel where the line
	 integration will continue */
        float sums[] = new float[2]; /* Accumulated grayscale values */
        float weights[] = new float[2]; /* The weights of
				     the accumulations from each iteration */
        float indexScale = (DISCRETE_FILTER_SIZE - 1.0f) / LowpassFiltrsLength;
        int LIC_line_stps = (int) (3 * LowpassFiltrsLength); /* Maximum possible linegth(in pixels) */
        int direction;
        float[] lut;
        for (int y_l = 0; y_l < h; y_l++) {
            for (int x_l = 0; x_l < w; x_l++) {
                weights[1] = 0.0f;
                weights[0] = 0.0f;
                sums[1] = 0.0f;
                sums[0] = 0.0f;
                for (direction = 0; direction < 2; direction++) {

                    if (direction == 0)
                        lut = paFilterKernel;
                    else
                        lut = paTempFilterKernel;
                    cntr_x = y_l + 0.5f;
                    cntr_y = x_l + 0.5f;
                    float L = 0;
                    for (int step = 0; step < LIC_line_stps &&
                            L < LowpassFiltrsLength; step++) {
                    /* find next center to lookup vectr */

                        int x_c = (int) (cntr_x);
                        int y_c = (int) (cntr_y);

                        int offset= (x_c*w + y_c)<<1;

                        vctr_x = fieldData[offset];
                        vctr_y = fieldData[offset + 1];

                        if ((vctr_x == 0.f)&&(vctr_y == 0.f)) {
                            sums[direction] = step == 0 ? 0 : sums[direction];
                            weights[direction] = step == 0 ? 1 : weights[direction];
                            break;
                        } else {
                            if (direction != 0)
                                vctr_x = -vctr_x;
                            if (direction != 0)
                                vctr_y = -vctr_y;
                            float t_x, t_y;
                        /* Compute the next center */
                            t_x = LINE_SQUARE_CLIP_MAX;
                            t_y = LINE_SQUARE_CLIP_MAX;
                            if (vctr_x < -VECTOR_COMPONENT_MIN)
                                t_x = (y_c - cntr_y) / vctr_x;
                            if (vctr_x > VECTOR_COMPONENT_MIN)
                                t_x = (((int) (y_c + 1.5f)) - cntr_y) / vctr_x;
                            if (vctr_y < -VECTOR_COMPONENT_MIN)
                                t_y = (x_c - cntr_x) / vctr_y;
                            if (vctr_y > VECTOR_COMPONENT_MIN)
                                t_y = (((int) (x_c + 1.5f)) - cntr_x) / vctr_y;
                            if (t_x < t_y) {
                                t_y = t_x;
                            }
                        /* Compute the corresponding length increase */
                            float t_step = t_y + 0.0004f;
                            if (L + t_y > LowpassFiltrsLength) {
                                t_step = LowpassFiltrsLength - L;
                                L = LowpassFiltrsLength;
                            } else {
                                L += t_y;
                            }
                            x_nc = cntr_y + t_step * vctr_x;
                            y_nc = cntr_x + t_step * vctr_y;

                            int lookupX = (int) ((cntr_y + x_nc) * 0.5f);
                            int lookupY = (int) ((cntr_x + y_nc) * 0.5f);


                        /* Accumulate the contribution by the next pixel */
                            float sample = src[(lookupX + lookupY * w)];

                            float kernelEntry = lut[(int) (L * indexScale)];
                            float kernelIncrease = kernelEntry - weights[direction];
                            weights[direction] = kernelEntry;
                            sums[direction] += sample * kernelIncrease;
                        }
                        if ((x_nc < 0.f) || (x_nc >= w) || (y_nc < 0.f) ||
                                (y_nc >= h))
                            break;
                        else {
                            cntr_x = y_nc;
                            cntr_y = x_nc;
                        }
                    }
                }
                float texVal =
                        (sums[0] + sums[1]) / (weights[0] +
                                weights[1]);

                if (texVal < 0.f)
                    texVal = 0.f;
                if (texVal > 255.0f)
                    texVal = 255.0f;
                out[x_l + y_l * w] = (int) (texVal);
            }
        }
    }


    /**
     * Fixed-step variant: from each pixel center it walks Lmax steps of a third of a pixel forward
     * and backward, reading the field at the current point and then sampling the source at the
     * moved point, and averages red, green and blue.
     */
    void FastFlowImagingLIC(int w, int h, float fieldData[], int src[], int out[],float LowpassFiltrsLength){

        float STEP_SIZE = 0.333333f;
        // For length 32, 32 / 0.333333 is just over 96, so Lmax is 96; lengths under one step
        // still take one step.
        int Lmax = (int) (LowpassFiltrsLength / STEP_SIZE);
        if (Lmax <= 0)
        {
            Lmax = 1;
        }
        // Each step adds two samples per channel, so the divisor is 192 for length 32, and a
        // channel sum stays at most 192 * 255 = 48960.
        int divider = Lmax * 2;
        /* Convolution loop */
        for (int y_l = 0; y_l < h; y_l++)
         {
             for (int x_l = 0; x_l < w; x_l++)
            {
                // x and a hold the row, y and b the column; (x, y) walks forward and (a, b)
                // backward from the same center.
                float x = y_l + 0.5f;
                float y = x_l + 0.5f;
                float a = x;
                float b = y;

                int countR = 0, countG = 0, countB = 0;

                for (int L = 0; L < Lmax; L++)
                {
                   // Positions are clamped into the image before indexing, so a point that has
                   // walked off the edge keeps reading the border vectors instead of stopping.
                   int ix1= IM_ClampI((int)x, 0, h - 1)*w +  IM_ClampI((int)y, 0, w - 1);
                   ix1<<=1;
                   int ix2= IM_ClampI((int)a, 0, h - 1)*w +  IM_ClampI((int)b, 0, w - 1);
                   ix2<<=1;
                    // x holds the row and y the column, so the field components are applied swapped
                    y += fieldData[ix1] * STEP_SIZE;
                    x += fieldData[ix1 + 1] * STEP_SIZE;
                    b -= fieldData[ix2] * STEP_SIZE;
                    a -= fieldData[ix2 + 1] * STEP_SIZE;
                    // Sample indices are clamped the same way, so samples past an edge repeat the
                    // border pixels.
                    int i1 =  IM_ClampI((int)x, 0, h - 1)*w + IM_ClampI((int)y, 0, w - 1);
                    int i2 =  IM_ClampI((int)a, 0, h - 1)*w + IM_ClampI((int)b, 0, w - 1);
                    countR += Color.red(src[i1]) + Color.red(src[i2]);
                    countG += Color.green(src[i1]) + Color.green(src[i2]);
                    countB += Color.blue(src[i1]) + Color.blue(src[i2]);

                }
                // Each channel is averaged on its own; the pixel keeps its own alpha.
                out[x_l + y_l * w] = Color.argb(Color.alpha(src[x_l + y_l * w]), countR / divider, countG / divider, countB / divider);
            }

        }
    }

    /**
     * Returns a limited to minval..maxval; it assumes minval <= maxval.
     */
    private int IM_ClampI(int a, int minval, int maxval)
    {
        if (a < minval) return minval;
        if (a > maxval) return maxval;
        return a;
    }

    /**
     * Stores per pixel the vector (0.5 - x/w, y/h - 0.5) scaled to unit length: horizontally it
     * points toward the middle column, vertically away from the middle row. Example for w = h =
     * 400 at x = 100, y = 300: (0.25, 0.25), length 0.354, stored as about (0.707, 0.707).
     */
    void SyntheszSaddle(int w, int h, float fieldData[]){
        int p_idx;
        int offset;
        for( int x_l=0; x_l < w; x_l++)
        {
            for( int  y_l=0; y_l < h; y_l++)
            {
                p_idx=y_l * w +x_l;
                float x_comp = -(x_l/(float)w)+(0.5f);
                float y_comp = (y_l/(float)h) -(0.5f);
                float magnitude = ((float)Math.sqrt(x_comp*x_comp+y_comp*y_comp));
                // Within 0.001 of the image center the vector is stored as zero rather than
                // divided by a tiny length; the tracers then stop there (FlowImagingLIC) or keep
                // sampling the same pixel (FastFlowImagingLIC).
                if (magnitude < 0.001f) {
                    magnitude = 0.0f;
                }
                else{
                    magnitude = (1.0f/magnitude);
                }
                y_comp *= magnitude;
                x_comp *= magnitude;


                offset=p_idx<<1;
                fieldData[offset  ] = x_comp;
                fieldData[offset+1] = y_comp;
            }
        }
    }


    /**
     * Rescales every vector pair to unit length in place.
     */
    void NormalizVectrs(int w, int h, float fieldData[]){
        int idx_ofs, x_px, y_px;
        float sqrt_uv, normlzr;
        for(y_px = 0; y_px < h; y_px++)
            for(x_px = 0; x_px < w; x_px++)
            {
                idx_ofs = (y_px*w+x_px)<<1;
                sqrt_uv = ((float)Math.sqrt((fieldData[idx_ofs]*fieldData[idx_ofs]) +
                        (fieldData[idx_ofs+1]*fieldData[idx_ofs+1])));
                // A zero vector gets factor 0 and stays zero instead of becoming NaN.
                if (sqrt_uv != 0) {
                    normlzr = (1.0f/sqrt_uv);
                }
                else{
                    normlzr = 0.0f;
                }
                fieldData[idx_ofs] *= normlzr;
                fieldData[idx_ofs+1] *= normlzr;
            }
    }


    /**
     * Fills noise with w*h row-major values in 0..255 from a fresh Random; the array must hold at
     * least w*h entries.
     */
    void MakeWhiteNoise(int w, int h, int noise[]){
        int ni;
        int cm;
        Random random=new Random();
        for (int k = 0; k < h; k++)
            for (int j = 0; j < w; j++)
            {
                ni = random.nextInt(Integer.MAX_VALUE);

                // The two lowest bytes of the random value are added and the sum wraps into one
                // byte: 200 + 100 = 300 becomes 44.
                cm = (ni & 0xff);
                cm += (ni & 0xff00) >> 8;
                noise[(k*w)+j] = cm & 0x000000ff;
            }
    }


    /**
     * Writes entry i = i into both tables: a cumulative box kernel whose weight grows in step with
     * the index, so every step is weighted by the length it covers. Both arrays need at least
     * LUTsize entries.
     */
    void GenBoxFiltrLUT(int LUTsize, float[] paFltrKrnl, float[] paTmpFltrKrnl){
        for(int i = 0; i < LUTsize; i++)
        {
            paFltrKrnl[i] = paTmpFltrKrnl[i] = i;
        }
    }

    void WriteImage2PPM(int w, int h, int src[], int out[]){


    }

}
