/*
 * Resolves a picked Uri to a file path. A file Uri gives its path directly. A content Uri is
 * either decoded from a documents-provider id or looked up in the DATA column of a content query.
 * Only the file and content schemes are handled. Any other scheme, and any query that fails or
 * finds no row, gives null. getDataColumn makes every query, catches its exceptions and closes the
 * cursor.
 */
package com.velvolix.aisketch.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a gallery or file picker returns into the file path behind it.
 */
public class UriPathConvert {

    /**
     * Returns null when the Uri names no file.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Any other scheme, such as http, is not backed by a local file.
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Only the primary volume maps to a path: "primary:DCIM/a.jpg" becomes the external
            // storage directory plus "/DCIM/a.jpg", and ids of any other volume give null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // split always has at least one element, so split[0] is safe. An id with no colon
                // fails the length test.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // "image:42" queries the images table for _ID 42, "video:7" the video table. Any
                // type other than video looks in the images table.
                Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, table, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        }
        // Other document providers and plain content Uris are queried as they are. The result is
        // null when the provider returns no row or no DATA column.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider does not expose DATA.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A failing query, for example one refused by the provider, is logged and ends as
            // null.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the return path and on the exception path
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
