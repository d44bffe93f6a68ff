/*
 * Checks the statistics reporter's throttle against the main looper's Robolectric clock, and its
 * failure path through the log callback. tearDown clears the static last-report time and the
 * callback; both tests change them, and the changes would otherwise carry over into the next test.
 */
package com.alipay.sdk.interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Log.reportStatistics reports at most once in 600 s; failures go to the log callback. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @After
    public void tearDown() {
        Log.lastReportTime = 0;
        Log.setLogCallback(null);
    }

    @Test
    public void reportsAreThrottledTo600Seconds() {
        // Moving the clock to 1000 s puts it more than 600 s past a lastReportTime of 0, so the
        // first report goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        assertTrue(Log.reportStatistics(RuntimeEnvironment.getApplication()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertFalse(Log.reportStatistics(RuntimeEnvironment.getApplication()));
        // A report 599 s after the last one is refused. One more second makes the gap exactly 600
        // s, which is allowed, so the boundary is inclusive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Log.reportStatistics(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aFailedReportGoesToTheLogCallback() {
        List<String> logged = new ArrayList<>();
        Log.setLogCallback(logged::add);
        // A null context makes the report fail: the call returns false, and the exception's text
        // reaches the callback exactly once.
        assertFalse(Log.reportStatistics(null));
        assertEquals(1, logged.size());
        assertTrue(logged.get(0), logged.get(0).startsWith("java.lang.NullPointerException"));
    }
}
