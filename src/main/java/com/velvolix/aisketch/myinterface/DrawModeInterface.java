/*
 * Declares a single playFinish callback with no arguments.
 */
package com.velvolix.aisketch.myinterface;

public interface DrawModeInterface {
    void playFinish();
}
