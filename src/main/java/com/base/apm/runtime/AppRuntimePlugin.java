/*
 * start posts the sample runnable to the Skynet handler thread one interval ahead. Each run builds
 * a type 4 issue from collect, reports it and posts itself again. stop clears the started flag and
 * removes the pending post, and a run that finds the flag cleared ends the chain. The values
 * collected follow the RuntimeConfig flags.
 */
package com.base.apm.runtime;

import android.os.Environment;
import android.os.StatFs;

import com.base.apm.plugin.Plugin;
import com.base.apm.report.Issue;
import com.base.commonlib.device.DeviceUtil;
import com.base.apm.util.SkynetHandlerThread;
import com.base.trackingdata.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Samples the app's environment (CPU count and load, memory, free disk, network) every
 * interval and reports each sample as a type 4 issue.
 */
public class AppRuntimePlugin extends Plugin {
    private final RuntimeConfig config;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when stop happened exits here without posting again.
            if (!isPluginStarted()) {
                return;
            }
            Issue issue = new Issue();
            issue.setType(4);
            issue.setExtensions(collect());
            onDetectIssue(issue);
            // The interval is in seconds; the default of 60 gives a 60000 ms delay.
            SkynetHandlerThread.getDefaultHandler().postDelayed(this, config.interval * 1000L);
        }
    };

    public AppRuntimePlugin(RuntimeConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
        super.start();
        // Removing first means a second start call does not run two sampling chains.
        SkynetHandlerThread.getDefaultHandler().removeCallbacks(sample);
        SkynetHandlerThread.getDefaultHandler().postDelayed(sample, config.interval * 1000L);
    }

    @Override
    public void stop() {
        super.stop();
        SkynetHandlerThread.getDefaultHandler().removeCallbacks(sample);
    }

    private Map<String, String> collect() {
        Map<String, String> map = new HashMap<>();
        if (config.collectCpuInfo) {
            // For the CPU only the core count is read.
            map.put("cpu_count", String.valueOf(Runtime.getRuntime().availableProcessors()));
        }
        if (config.collectMemInfo) {
            map.put("dalvik_heap", String.valueOf(DeviceUtil.getDalvikHeap()));
            map.put("native_heap", String.valueOf(DeviceUtil.getNativeHeap()));
            map.put("vm_size", String.valueOf(DeviceUtil.getVmSize()));
        }
        if (config.collectDiskInfo) {
            // If reading the disk stats fails, disk_free is left out of the sample.
            try {
                StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
                map.put("disk_free", String.valueOf(statFs.getAvailableBytes()));
            } catch (Exception ignored) {
            }
        }
        // Before init there is no application, so the network type is skipped.
        if (config.collectNetInfo && getApplication() != null) {
            map.put("net", NetworkUtils.getNetworkType(getApplication()));
        }
        // With every flag off the map is empty, but it is still reported.
        return map;
    }
}
