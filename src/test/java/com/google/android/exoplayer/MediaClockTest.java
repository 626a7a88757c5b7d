/*
 * Checks that the clock holds its time while stopped, advances with Robolectric's simulated
 * SystemClock once started, counts on from a value set while running, and freezes on stop.
 */
package com.google.android.exoplayer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaClockTest {

    @Test
    public void standsStillWhileStoppedAndRunsWithSystemClockOnceStarted() {
        MediaClock clock = new MediaClock();
        clock.setTimeUs(5000000);
        SystemClock.sleep(1000);
        assertEquals(5000000, clock.getTimeUs());

        clock.start();
        SystemClock.sleep(2000);
        assertEquals(7000000, clock.getTimeUs());
        // Setting 1,000,000 µs while running, then waiting 0.5 s, gives 1,500,000.
        clock.setTimeUs(1000000);
        SystemClock.sleep(500);
        assertEquals(1500000, clock.getTimeUs());

        clock.stop();
        SystemClock.sleep(3000);
        assertEquals(1500000, clock.getTimeUs());
    }
}
