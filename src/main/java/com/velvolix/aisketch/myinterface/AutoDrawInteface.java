/*
 * Declares callbacks named showSelectDialog and drawFinish, both taking no arguments.
 */
package com.velvolix.aisketch.myinterface;

public interface AutoDrawInteface {
    void showSelectDialog();
    void drawFinish();
}
