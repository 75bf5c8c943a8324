/*
 * Checks UriPathConvert.getPath on four kinds of URI. A file URI gives its own path. A content URI
 * served by a registered provider gives that provider's _data value. A content URI with no
 * provider behind it gives null, and so does an https URI. Gallery is the provider: it is
 * registered under the test.gallery authority, and its query returns the same one-row cursor
 * whatever it is asked.
 */
package com.velvolix.aisketch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriPathConvertTest {

    @Test
    public void fileAndGalleryUrisGiveTheirPathOthersNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/DCIM/a.jpg", UriPathConvert.getPath(context, Uri.parse("file:///sdcard/DCIM/a.jpg")));
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        assertEquals("/sdcard/DCIM/b.jpg", UriPathConvert.getPath(context, Uri.parse("content://test.gallery/images/7")));
        // No provider holds this authority, so the lookup returns null instead of a path.
        assertNull(UriPathConvert.getPath(context, Uri.parse("content://no.such.provider/images/7")));
        assertNull(UriPathConvert.getPath(context, Uri.parse("https://example.com/a.jpg")));
    }

    /** A gallery that answers the _data column. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The URI, projection and selection are ignored, so any id under the authority yields
         * /sdcard/DCIM/b.jpg.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
