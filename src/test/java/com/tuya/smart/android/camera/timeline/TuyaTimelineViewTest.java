/*
 * Drives the timeline through its inner view's handler. The zone, current time and two recorded
 * clips (10:00 to 10:05 and 10:20 to 10:30 on one UTC day) are set first. Then the drag's start
 * and end times are written straight into the inner view, ACTION_UP is posted, and the main looper
 * runs 1.1 s so the delayed settle fires. Each finish callback is recorded as "start-end@current"
 * in seconds. A second test checks the UTC day bounds from TimelineUtil.
 */
package com.tuya.smart.android.camera.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The playback timeline: a drag that stops between clips settles on the next clip a second later. */
@RunWith(RobolectricTestRunner.class)
public class TuyaTimelineViewTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * The UTC midnight that starts the day of a fixed instant; every clip and drag time below is
     * an offset from it.
     */
    private static final long DAY = TimelineUtil.getTodayStart(1700000000123L, UTC);

    private static long at(int h, int m) {
        // Hours and minutes become seconds in long arithmetic, then milliseconds; at(10, 20) is
        // DAY + 37,200,000.
        return DAY + (h * 3600L + m * 60L) * 1000L;
    }

    @Test
    public void aDragBetweenClipsSettlesOnTheNextClip() {
        TuyaTimelineView view = new TuyaTimelineView(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        view.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long l, long r, long c) {
            }

            @Override
            public void onBarMoveFinish(long start, long end, long current) {
                heard.add(start + "-" + end + "@" + current);
            }

            @Override
            public void onBarActionDown() {
            }
        });
        view.setTimeZone(UTC);
        view.setCurrentTimeConfig(at(10, 0));
        // TimeBean takes seconds, hence the division by 1000, and the finish callback reports in
        // that same unit.
        view.setRecordDataExistTimeClipsList(Arrays.asList(new TimeBean(at(10, 0) / 1000, at(10, 5) / 1000), new TimeBean(at(10, 20) / 1000, at(10, 30) / 1000)));
        TimelineViewImpl impl = view.timelineView;
        // the finger lifts at 10:10, in the gap, having started at 10:00
        impl.lastCurrentTimeInMillisecond = at(10, 0);
        impl.currentTimeInMillisecond = at(10, 10);
        impl.handler.sendEmptyMessage(TimelineViewImpl.ACTION_UP);
        // 1100 ms covers the one-second delay before the settle, with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Stopping at 10:10 in the gap moves the time to the start of the next clip, 10:20, and
        // reports that clip's bounds.
        assertEquals(Arrays.asList(at(10, 20) / 1000 + "-" + at(10, 30) / 1000 + "@" + at(10, 20) / 1000), heard);

        // past the last clip: no clip (-1s), and the time goes back to where the drag started
        impl.lastCurrentTimeInMillisecond = at(10, 20);
        impl.currentTimeInMillisecond = at(11, 0);
        impl.handler.sendEmptyMessage(TimelineViewImpl.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // With no clip after 11:00, start, end and current are all -1, which joins as "-1--1@-1".
        assertEquals("-1--1@-1", heard.get(1));
        assertEquals(at(10, 20), impl.currentTimeInMillisecond);
    }

    @Test
    public void dayEdgesAreMidnightsInTheGivenZone() {
        // 1700000000123 ms falls in the UTC day that starts at 1699920000000; its end is the next
        // midnight, exactly 86,400,000 ms later, not the millisecond before it.
        assertEquals(1699920000000L, TimelineUtil.getTodayStart(1700000000123L, UTC));
        assertEquals(1700006400000L, TimelineUtil.getTodayEnd(1700000000123L, UTC));
    }
}
