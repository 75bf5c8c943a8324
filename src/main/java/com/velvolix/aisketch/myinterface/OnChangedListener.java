/*
 * Callback that receives a view and its new checked state.
 */
package com.velvolix.aisketch.myinterface;

import android.view.View;

public interface OnChangedListener {
    void OnChanged(View v, boolean checkState);
}
