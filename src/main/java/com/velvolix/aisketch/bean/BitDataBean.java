package com.velvolix.aisketch.bean;

/**
 * One image of a multi-image draw style: its [x][y] colour array, size and vertical offset.
 */
public class BitDataBean {
    /**
     * Indexed [x][y], so the first index runs along the width.
     */
    private int[][] mArray;
    private int width;
    private int height;
    private int offy;

    public int[][] getmArray() {
        return mArray;
    }

    /**
     * Kept as given; width and height are set separately and never checked against it.
     */
    public void setmArray(int[][] mArray) {
        this.mArray = mArray;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOffy() {
        return offy;
    }

    public void setOffy(int offy) {
        this.offy = offy;
    }
}
