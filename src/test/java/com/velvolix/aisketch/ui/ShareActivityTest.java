/*
 * Registers a package with the shadow package manager so the share screen sees it as installed,
 * starts ShareActivity in text-only mode (the image flag false plus a text extra), and clicks grid
 * position 1. The resulting launch must be a plain-text ACTION_SEND aimed at that package and
 * carrying the text unchanged.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.velvolix.aisketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void wechatEntrySendsTheText() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // installPackage makes later package-manager lookups for this name find it, which the
        // share entry needs before it will target the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.SHARE_IMG_KEY, false).putExtra(ShareActivity.SHARE_TEXT_KEY, "一起来画");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        GridView grid = activity.findViewById(R.id.share_girdview);
        grid.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals("一起来画", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
