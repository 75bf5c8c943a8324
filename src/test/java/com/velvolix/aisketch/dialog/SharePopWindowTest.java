/*
 * Checks where SharePopWindow sends an image or a video: a share intent to an installed package, a
 * toast and no intent for an app that is not installed, and a preview that opens the video through
 * the app's FileProvider. The test installs one package in the shadow package manager and reads
 * each started intent back from the shadow activity in the order they were started.
 */
package com.velvolix.aisketch.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.velvolix.aisketch.FileProviderRoots;
import com.velvolix.aisketch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {

    /** FileProvider keeps its roots in a static cache, and each test has other folders. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    @Test
    public void qqEntrySendsTheFileWeChatNeedsTheAppAndPreviewPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo qq = new PackageInfo();
        // Only this package is installed, so any other share target finds no app.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        ShadowActivity shadow = shadowOf(activity);
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        SharePopWindow img = new SharePopWindow(activity, true);
        // No file is written at this path; the share only needs the path to build its content URI.
        img.setImgPath(null, new File(dir, "aisketch/temp/a.png").getPath());
        GridView grid = img.getContentView().findViewById(R.id.share_girdview);
        // Item 1 of the image grid sends to the installed package.
        grid.performItemClick(null, 1, 1);
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("image/*", sent.getType());
        // The image goes out as a content URI under the app's provider authority rather than as a
        // file path, and the path keeps the file name at its end.
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvolix.aisketch.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.png"));
        // Item 2 of the image grid targets an app that is not installed: nothing is started and a
        // toast explains why.
        grid.performItemClick(null, 2, 2);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        SharePopWindow video = new SharePopWindow(activity, false);
        String videoPath = new File(dir, "aisketch/video/v.mp4").getPath();
        video.setVideoPath(videoPath);
        grid = video.getContentView().findViewById(R.id.share_girdview);
        // In the video grid the installed package sits at item 2, one place later than in the
        // image grid.
        grid.performItemClick(null, 2, 2);
        sent = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("video/*", sent.getType());
        // Item 6 plays the video: ACTION_VIEW with the content URI as the intent's data rather
        // than as a stream extra.
        grid.performItemClick(null, 6, 6);
        sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("com.velvolix.aisketch.fileprovider", sent.getData().getAuthority());
        assertTrue(sent.getData().getPath().endsWith("/v.mp4"));
    }
}
