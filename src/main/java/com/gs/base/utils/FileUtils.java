package com.gs.base.utils;

import android.os.StatFs;

import java.io.File;

/**
 * File helpers of the cloud-storage and capture screens.
 */
public class FileUtils {

    /**
     * Free bytes on the file system holding path, 0 when it can't be read.
     */
    public static long availableSpace(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when path is not a directory or holds no entry.
     */
    public static boolean isDirEmpty(String path) {
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }
}
