package com.velvolix.aisketch.util;

import java.io.File;

public class FileUtil {

    public static boolean mkDirs(String dir) {
        File file = new File(dir);
        // Also true when the folder already exists, where mkdirs alone returns false. A plain file
        // of that name gives false.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean mkDirs(String root, String sub) {
        // Plain concatenation with no separator added.
        return mkDirs(root + sub);
    }

    /**
     * Deletes the files inside a folder; a missing folder is left as it is.
     */
    public static void deleteFileInFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Subfolders and their contents are kept.
            if (file.isFile()) file.delete();
        }
    }
}
