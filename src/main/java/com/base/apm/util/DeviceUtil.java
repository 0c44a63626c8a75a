package com.base.apm.util;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory figures attached to performance issues, in bytes (VmSize in kB).
 */
public class DeviceUtil {

    public static long getDalvikHeap() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getVmSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
