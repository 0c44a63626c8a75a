/*
 * Static formatting helpers that turn a millisecond timestamp into a local date-time string, a
 * byte count into a whole-unit size label, and a byte array into uppercase hex. Each method first
 * asks PatchProxy with changeQuickRedirect, and when the result reports isSupported it returns
 * that result instead of running its own body.
 */
package com.bilibili.game.sdk.gscloudstorage.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TextUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String dateToText(long date) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{Long.valueOf(date)}, null, changeQuickRedirect, true, 3344, new Class[]{Long.TYPE}, String.class);
        if (iPatchInfo.isSupported) {
            return (String) iPatchInfo.result;
        }
        // SimpleDateFormat.format takes the boxed long as epoch milliseconds in the default time
        // zone and locale, and a new formatter per call keeps formatter state from being shared
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Long.valueOf(date));
    }

    public static String bytesSizeToText(long size) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{Long.valueOf(size)}, null, changeQuickRedirect, true, 3345, new Class[]{Long.TYPE}, String.class);
        if (iPatchInfo.isSupported) {
            return (String) iPatchInfo.result;
        }
        // Integer division truncates toward zero, so 1536 gives "1 KB" and 5,000,000 gives 5000000
        // / 1048576 = 4, "4 MB"; a negative size matches no branch and falls to the final return,
        // so -5 gives "-5 B".
        if (size >= 0 && size < 1024) {
            return size + " B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return size / 1024 + " KB";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            return size / (1024 * 1024) + " MB";
        } else if (size >= 1024 * 1024 * 1024 && size < (long) 1024 * 1024 * 1024 * 1024) {
            return size / (1024 * 1024 * 1024) + " GB";
        } else if (size >= (long) 1024 * 1024 * 1024 * 1024) {
            return size / ((long) 1024 * 1024 * 1024 * 1024) + " TB";
        }
        return size + " B";
    }

    /**
     * Converts an array of byte to its hex string representation without separators
     *
     * @param bytes bytes to convert
     * @return hex string representation of bytes array
     */
    public static String byteArrayToHexString(byte[] bytes) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 3346, new Class[]{byte[].class}, String.class);
        if (iPatchInfo.isSupported) {
            return (String) iPatchInfo.result;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and "ff"; values
            // under 0x10 get a leading '0', so 0x0A becomes "0a" and then "0A" after uppercasing
            // with Locale.US.
            int i = (b & 0xFF);
            if (i < 0x10) sb.append('0');
            sb.append(Integer.toHexString(i));
        }
        return sb.toString().toUpperCase(Locale.US);
    }
}
