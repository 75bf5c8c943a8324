package com.velvolix.aisketch.vip;

import android.content.Context;

import com.velvolix.aisketch.util.UiUtil;

/**
 * Base of the files that keep the VIP state: the subclasses set filePath under getSdPath.
 */
public class BaseUtil {
    /**
     * Null until a subclass sets it.
     */
    protected String filePath;

    protected String getSdPath(Context context) {
        return UiUtil.getSdPath(context);
    }
}
