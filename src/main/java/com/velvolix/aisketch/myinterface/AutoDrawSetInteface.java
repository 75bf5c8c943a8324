/*
 * Declares setters for background colour, paint size and paint alpha.
 */
package com.velvolix.aisketch.myinterface;

public interface AutoDrawSetInteface {

    void setBgColor(int color);

    void setPaintSize(int progress);

    void setPaintAlpha(int alpha);
}
