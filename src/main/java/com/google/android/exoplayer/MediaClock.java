/*
 * Keeps a media position in microseconds that follows SystemClock.elapsedRealtime while started
 * and stays fixed while stopped. While running it stores only the offset deltaUs between wall time
 * and media time; stop folds the current value back into timeUs.
 */
package com.google.android.exoplayer;

import android.os.SystemClock;

class MediaClock {
    private long timeUs;
    private boolean started;
    private long deltaUs;

    public void start() {
        if (started) return;
        started = true;
        deltaUs = elapsedRealtimeMinus(timeUs);
    }

    public void stop() {
        if (!started) return;
        timeUs = elapsedRealtimeMinus(deltaUs);
        started = false;
    }

    public void setTimeUs(long timeUs) {
        this.timeUs = timeUs;
        deltaUs = elapsedRealtimeMinus(timeUs);
    }

    public long getTimeUs() {
        return started ? elapsedRealtimeMinus(deltaUs) : timeUs;
    }

    private long elapsedRealtimeMinus(long microSeconds) {
        // elapsedRealtime is in milliseconds, so multiplying by 1000 gives microseconds; 5 ms
        // becomes 5000 µs before the subtraction.
        return (1000L * SystemClock.elapsedRealtime()) - microSeconds;
    }

}
