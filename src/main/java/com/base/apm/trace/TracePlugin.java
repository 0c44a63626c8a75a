/*
 * Runs two monitors on the main looper, each enabled by TraceConfig. The logging printer times
 * each dispatched message and passes its log line and cost to AggregationMessage. anrCheck repeats
 * every second on the Skynet thread; it reads the head of the main queue by reflection and passes
 * each new head to judgeAnr. lastJudged and lastJudgedWhen are used only from that thread. stop
 * removes both monitors.
 */
package com.base.apm.trace;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Printer;

import com.base.apm.plugin.Plugin;
import com.base.apm.trace.config.TraceConfig;
import com.base.apm.trace.tracer.AggregationMessage;
import com.base.apm.util.ReflectUtils;
import com.base.apm.util.SkynetHandlerThread;

/**
 * Main-thread monitor: the looper's dispatch log feeds AggregationMessage with each message's
 * cost, and a check every second hands the message waiting at the head of the main queue to
 * AggregationMessage.judgeAnr, which flags slow launches.
 */
public class TracePlugin extends Plugin {
    private static final long CHECK_INTERVAL = 1000;
    private final TraceConfig traceConfig;
    private Message lastJudged;
    private long lastJudgedWhen;

    private final Printer printer = new Printer() {
        private long startTime;
        private String startInfo;

        @Override
        public void println(String x) {
            if (x == null) {
                return;
            }
            // The looper prints a line starting ">>>>>" before a dispatch and "<<<<<" after it.
            // The pair gives the cost: 12 ms between them records a cost of 12 for the start line.
            if (x.startsWith(">>>>>")) {
                startTime = SystemClock.uptimeMillis();
                startInfo = x;
            } else if (x.startsWith("<<<<<") && startInfo != null) {
                AggregationMessage.getInstance().recordMessageInfo(startInfo,
                        SystemClock.uptimeMillis() - startTime, 1);
                startInfo = null;
            }
        }
    };

    private final Runnable anrCheck = new Runnable() {
        @Override
        public void run() {
            // Reads the queue's private head field; when it is empty or cannot be read the result
            // is not a Message and nothing is judged.
            Object head = ReflectUtils.reflectField(Looper.getMainLooper().getQueue(), "mMessages");
            if (head instanceof Message) {
                Message msg = (Message) head;
                // Both identity and target time are compared, so the same object posted again with
                // a new when is judged again.
                if (msg != lastJudged || msg.getWhen() != lastJudgedWhen) {
                    lastJudged = msg;
                    lastJudgedWhen = msg.getWhen();
                    AggregationMessage.getInstance().judgeAnr(msg);
                }
            }
            // It posts itself again only while the plugin is started, so stop ends the chain.
            if (isPluginStarted()) {
                SkynetHandlerThread.getDefaultHandler().postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public TracePlugin(TraceConfig traceConfig) {
        this.traceConfig = traceConfig;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @Override
    public void start() {
        super.start();
        if (traceConfig.evilMsg) {
            // This replaces any printer already set on the main looper; stop sets it to null.
            Looper.getMainLooper().setMessageLogging(printer);
        }
        if (traceConfig.anrTrace) {
            // Removing first keeps repeated start calls down to one check chain.
            SkynetHandlerThread.getDefaultHandler().removeCallbacks(anrCheck);
            SkynetHandlerThread.getDefaultHandler().postDelayed(anrCheck, CHECK_INTERVAL);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Cleared even when evilMsg was off.
        Looper.getMainLooper().setMessageLogging(null);
        SkynetHandlerThread.getDefaultHandler().removeCallbacks(anrCheck);
    }
}
