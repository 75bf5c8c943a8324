package com.velvolix.aisketch.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;

/**
 * The GPUImage filters AutoDrawActivity uses and their strength setting.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        SOBEL_EDGE_DETECTION, SKETCH
    }

    /**
     * Types without a case of their own fall back to the Sobel filter.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SKETCH:
                return new GPUImageSketchFilter();
            case SOBEL_EDGE_DETECTION:
            default:
                return new GPUImageSobelEdgeDetectionFilter();
        }
    }

    /**
     * Sets a filter's strength from a percentage (SettingDialog's GPU size, 1..100).
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The Sobel and sketch filters are groups around a 3x3 sampling filter: 100% gives it a
         * line size of 5 texels.
         */
        public void adjust(int percentage) {
            // Filters that are not groups are left unchanged.
            if (filter instanceof GPUImageFilterGroup) {
                for (GPUImageFilter f : ((GPUImageFilterGroup) filter).getFilters()) {
                    // Example: 50% gives a line size of 2.5.
                    if (f instanceof GPUImage3x3TextureSamplingFilter) {
                        ((GPUImage3x3TextureSamplingFilter) f).setLineSize(percentage * 5f / 100);
                    }
                }
            }
        }
    }
}
