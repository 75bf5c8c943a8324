/*
 * Adds a video file to the system MediaStore or removes it. Both calls identify the file by its
 * path in the DATA column, and both print and swallow any failure.
 */
package com.velvolix.aisketch.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the system gallery in step with the recorded videos.
 */
public class AlbumNotifyHelper {

    /**
     * Registers a video file in the MediaStore; a createTime of 0 means now.
     */
    public static void insertVideoToMediaStore(Context context, String path, long createTime, long duration) {
        // A createTime of 0 is replaced with the current time in milliseconds.
        if (createTime == 0) createTime = System.currentTimeMillis();
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // DATE_MODIFIED is stored in seconds, so 12_345 ms becomes 12.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
        // File.length() returns 0 for a missing file, so a wrong path still inserts a row with
        // size 0.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        // An insert that fails is printed and ignored; the caller is not told.
        try {
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rows whose DATA equals path exactly are removed, so the path must be the same string
     * that was inserted.
     */
    public static void deleteVideoFromMediaSync(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
