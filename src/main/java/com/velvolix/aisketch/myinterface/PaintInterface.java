/*
 * Declares setters for paint size from a progress value and paint alpha.
 */
package com.velvolix.aisketch.myinterface;

public interface PaintInterface {


    void setPaintSize(int progress);

    void setPaintAlpha(int alpha);
}
