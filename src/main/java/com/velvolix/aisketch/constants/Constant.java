/*
 * Process-wide drawing constants: a vertical offset, the colour swatch table and the home grid
 * table. All three are plain public static fields, so any code can read or change them at run
 * time. The colour popup uses a tapped grid position directly as an index into COLORS, so the
 * order of this array decides which colour each swatch applies.
 */
package com.velvolix.aisketch.constants;

import android.graphics.Color;

import com.velvolix.aisketch.R;

/**
 * In ITEM_INFO, column 1 is 0 in every row. drawType 9 appears in 21 rows with subTypes 1 to 21,
 * and all other non-hand rows use subType 1. Reordering rows reorders the home grid. In COLORS,
 * index 18 is the eraser and index 19 is the custom colour; for example, a tap on position 19
 * reads -2 and opens the picker.
 */
public class Constant {
    /**
     * Vertical offset that centres the drawing on the screen; the draw styles set it.
     */
    public static int OFFSET_Y = 0;

    /**
     * Colour swatches, ten to a row: Color.GRAY is the eraser, -2 the custom colour.
     */
    public static int[] COLORS = {
            Color.BLACK, 0xFF444444, Color.WHITE, 0xFFE53935, 0xFFFF9800,
            0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3,
            0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFFFFCDD2,
            0xFFB3E5FC, 0xFFC8E6C9, 0xFFFFF9C4, Color.GRAY, -2};

    /**
     * The home grid, a row a mode: {thumbnail, 0, drawType, subType}; drawType -1 is hand drawing.
     */
    public static int[][] ITEM_INFO = {
            {R.drawable.home_hand, 0, -1, 0},
            {R.drawable.home_type_0, 0, 0, 1},
            {R.drawable.home_type_1, 0, 1, 1},
            {R.drawable.home_type_2, 0, 2, 1},
            {R.drawable.home_type_3, 0, 3, 1},
            {R.drawable.home_type_4, 0, 4, 1},
            {R.drawable.home_type_5, 0, 5, 1},
            {R.drawable.home_type_6, 0, 6, 1},
            {R.drawable.home_type_7, 0, 7, 1},
            {R.drawable.home_type_8, 0, 8, 1},
            {R.drawable.home_type_10, 0, 10, 1},
            {R.drawable.home_type_12, 0, 12, 1},
            {R.drawable.home_type_13, 0, 13, 1},
            {R.drawable.home_type_14, 0, 14, 1},
            {R.drawable.home_type_15, 0, 15, 1},
            {R.drawable.home_filter_1, 0, 9, 1},
            {R.drawable.home_filter_2, 0, 9, 2},
            {R.drawable.home_filter_3, 0, 9, 3},
            {R.drawable.home_filter_4, 0, 9, 4},
            {R.drawable.home_filter_5, 0, 9, 5},
            {R.drawable.home_filter_6, 0, 9, 6},
            {R.drawable.home_filter_7, 0, 9, 7},
            {R.drawable.home_filter_8, 0, 9, 8},
            {R.drawable.home_filter_9, 0, 9, 9},
            {R.drawable.home_filter_10, 0, 9, 10},
            {R.drawable.home_filter_11, 0, 9, 11},
            {R.drawable.home_filter_12, 0, 9, 12},
            {R.drawable.home_filter_13, 0, 9, 13},
            {R.drawable.home_filter_14, 0, 9, 14},
            {R.drawable.home_filter_15, 0, 9, 15},
            {R.drawable.home_filter_16, 0, 9, 16},
            {R.drawable.home_filter_17, 0, 9, 17},
            {R.drawable.home_filter_18, 0, 9, 18},
            {R.drawable.home_filter_19, 0, 9, 19},
            {R.drawable.home_filter_20, 0, 9, 20},
            {R.drawable.home_filter_21, 0, 9, 21}};
}
