/*
 * Measures online time between runs and passes it to a report hook. Every instance shares one
 * session start, mStartAt, where 0 means no session, and a carry of leftover milliseconds, both
 * guarded by LOCK. A run with no session opens one and calls doFetch unless stopTiming is set. A
 * run inside a session reports the time since the last run, then restarts the clock, or closes the
 * session when stopTiming is set.
 */
package com.beltador.gamelib.utils.youth.online;

import android.os.SystemClock;

public abstract class OnlineReportTask implements Runnable {
    private static final Object LOCK = new Object();
    private static final long TIMING_START = 0;
    private static long mStartAt;
    private static long mTotalMillis;
    boolean stopTiming;

    public OnlineReportTask(boolean stopTiming) {
        this.stopTiming = stopTiming;
    }

    @Override
    public final void run() {
        boolean fetchTime = false;
        boolean report = false;
        long duration = 0;
        synchronized (LOCK) {
            if (mStartAt != 0) {
                report = true;
                long lastStartAt = SystemClock.elapsedRealtime();
                duration = lastStartAt - mStartAt;
                if (this.stopTiming) {
                    mStartAt = 0;
                } else {
                    mStartAt = lastStartAt;
                }
            } else if (!this.stopTiming) {
                fetchTime = true;
                mStartAt = SystemClock.elapsedRealtime();
            }
        }
        if (fetchTime) {
            doFetch();
        } else if (report) {
            doReport(duration);
        }
    }

    protected abstract boolean onReportSuccess(long seconds);

    protected void doFetch() {
    }

    /**
     * Whole seconds are sent and the remaining milliseconds are carried over. For example, 2750 ms
     * sends 2 s and adds 750 to the carry. If the carry already held 400, it reaches 1150, so 3 s
     * are sent and 150 ms are kept.
     */
    protected void doReport(long milliseconds) {
        long seconds = milliseconds / 1000;
        long ms = milliseconds - (1000 * seconds);
        log("online %ds %03dms", seconds, ms);
        synchronized (LOCK) {
            mTotalMillis += ms;
            long adds = mTotalMillis / 1000;
            if (adds > 0) {
                mTotalMillis -= adds * 1000;
                log("online 毫秒积累+%ds", adds);
                seconds += adds;
            }
        }
        // A failed report calls doRetry, which does nothing here.
        if (!onReportSuccess(seconds)) {
            doRetry(seconds);
        }
    }

    protected void doRetry(long seconds) {
    }

    protected void log(String format, Object... args) {
    }
}
