package com.velvolix.aisketch.util;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtil {

    /**
     * Height in px of the system navigation bar, 0 when the device shows none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource; that counts as no bar.
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId == 0 || !res.getBoolean(showId)) {
            return 0;
        }
        int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Checked separately, since the dimen can be missing even when the bar is shown.
        return heightId > 0 ? res.getDimensionPixelSize(heightId) : 0;
    }
}
