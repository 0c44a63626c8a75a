package com.base.commonlib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the plug-in loader and screenshots.
 */
public class FileUtil {

    /**
     * Copies src over dest, creating dest's directory.
     */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !checkDir(parent)) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Deletes a file or a directory with its content; a missing file is fine.
     */
    public static void forceDelete(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /**
     * Deletes the content of a directory, keeping the directory.
     */
    public static void cleanDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            forceDelete(child);
        }
    }

    /**
     * Whether dir is a directory, creating it when missing.
     */
    public static boolean checkDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
