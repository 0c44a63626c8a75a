/*
 * Once started, re-posts an upload task on the event looper's thread after every interval. Each
 * run asks ReportTrackInfo to upload with the current track config, swallows any exception, then
 * re-posts itself. Both ticks and setInterval go through schedule, which drops the pending tick
 * before posting a new one, so one tick at most is waiting.
 */
package com.base.trackingdata.dispather;

import android.os.Handler;

import com.base.trackingdata.Track;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.report.ReportTrackInfo;

/**
 * Uploads stored rows every interval on the event looper thread.
 */
public class TrackTimer {
    private static TrackTimer instance;
    /**
     * Default of 10 000 ms, used until setInterval gives a positive value.
     */
    private long interval = 10 * 1000;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            try {
                ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportTimerInfo(Track.getTrackConfig());
            } catch (Exception ignored) {
            }
            // Placed after the catch so that a failed upload still books the next tick.
            schedule();
        }
    };

    public static synchronized TrackTimer getInstance() {
        if (instance == null) {
            instance = new TrackTimer();
        }
        return instance;
    }

    /**
     * Starts the ticks once; later calls change nothing.
     */
    public synchronized void start() {
        // Does nothing while the looper has no handler yet; start must then be called again later.
        if (handler == null && EventMessageLooper.getInstance().mHandler != null) {
            handler = new Handler(EventMessageLooper.getInstance().getLooper());
            schedule();
        }
    }

    /**
     * @param interval milliseconds; the next tick comes after the new interval
     */
    public synchronized void setInterval(long interval) {
        if (interval <= 0) {
            return;
        }
        this.interval = interval;
        // Before start the handler is null, so this only stores the value for the first tick.
        schedule();
    }

    private synchronized void schedule() {
        if (handler != null) {
            // Example: setInterval(5000) made 3 s into a 10 s wait drops that tick, and the next
            // one runs 5 s later.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, interval);
        }
    }
}
