/*
 * Checks that the manifest matches what the code relies on. The application object is Myapp with
 * its static fields set at startup. Exactly one launcher activity exists, FirstActivity. The
 * fileprovider authority accepts files in the internal files, external downloads and cache
 * folders.
 */
package com.velvolix.aisketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherApplicationAndFileProviderAreTheOnesTheCodeUses() throws Exception {
        // This runs before any getUriForFile call, so the provider's roots come from this test's
        // folders.
        FileProviderRoots.forget();
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        assertTrue(Myapp.mSettings != null && Myapp.context == app);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry, so getLaunchIntentForPackage cannot pick a different one.
        assertEquals(1, launchers.size());
        assertEquals("com.velvolix.aisketch.ui.FirstActivity", launchers.get(0).activityInfo.name);

        // the authority and folders of the code's getUriForFile calls
        File image = new File(app.getFilesDir(), "images/default.jpg");
        // getUriForFile throws IllegalArgumentException for a file outside the provider's folders,
        // so the call itself is the check here and in the two calls below.
        Uri uri = FileProvider.getUriForFile(app, "com.velvolix.aisketch.fileprovider", image);
        assertEquals("com.velvolix.aisketch.fileprovider", uri.getAuthority());
        File temp = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS),
                "aisketch/temp/a.png");
        // Package name plus ".fileprovider" equals the literal authority above only while the
        // package is com.velvolix.aisketch.
        FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", temp);
        FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider",
                new File(app.getCacheDir(), "aisketch/temp/a.png"));
    }
}
