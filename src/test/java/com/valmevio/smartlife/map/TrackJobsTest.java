/*
 * The watch track screen's jobs, opened from the map as the map opens it: the day's reports from the
 * back end drawn as markers (GPS fixes where they are, other reports where the back end looks them
 * up), the last one selected with its card, stepping through them and through the last days, and
 * the per-day cache with its purge of days older than six.
 */
package com.valmevio.smartlife.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.Places;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.base.BaseApplication;
import com.yh.superhelperx.http.Http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import standin.SmartHomeApi;

@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest extends WatchTestBase {
    static final String MAC_1 = "1c:fa:68:13:a5:b4";
    static final String MAC_2 = "1c:fa:68:13:a5:b5";
    final LocalDate today = LocalDate.now();

    /** Three reports today: a GPS fix, one by Wi-Fi, a GPS fix; the map opened on the last, then the track. */
    void openTodaysTrack() throws Exception {
        SmartHomeApi.addWifi(MAC_1, 22.5400, 113.9500, "深圳市");
        SmartHomeApi.addWifi(MAC_2, 22.5402, 113.9502, "深圳市");
        SmartHomeApi.report(sn, report(today.atTime(9, 0), true, 22.5000, 113.9000, 90));
        SmartHomeApi.report(sn, report(today.atTime(9, 30), false, 0, 0, 85, MAC_1, MAC_2));
        String last = report(today.atTime(10, 0), true, 22.5600, 113.9600, 80);
        SmartHomeApi.report(sn, last);
        openMap(last);
        app.click("ll_map_track");
        app.waitMs(1000);
    }

    @Test
    public void todaysTrackShowsEveryReportWhereItWasAndSelectsTheLast() throws Exception {
        Places.add("深圳湾公园", "广东省深圳市南山区滨海大道", "深圳市", 22.5601, 113.9601);
        openTodaysTrack();

        assertEquals("SmartWearTrackActivity", app.top().getClass().getSimpleName());
        assertEquals("小米手表的历史足迹", text(R.id.tv_bar_title));
        assertTrue(commands().contains("TRACK "));
        List<Marker> markers = markers();
        assertEquals(3, markers.size());
        MapJobsTest.assertAt(22.5000, 113.9000, markers.get(0).getPosition());
        // The Wi-Fi report, where its access points are.
        MapJobsTest.assertAt(22.5401, 113.9501, markers.get(1).getPosition());
        MapJobsTest.assertAt(22.5600, 113.9600, markers.get(2).getPosition());
        SeekBar bar = app.top().findViewById(R.id.sb_track_marker);
        assertEquals(2, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.ll_loc_info).getVisibility());
        assertEquals("定位时间：" + today + " 10:00:00", text(R.id.tv_loc_time));
        assertEquals("GPS定位", text(R.id.tv_loc_type));
        assertEquals("广东省深圳市南山区滨海大道", text(R.id.tv_loc_address));

        // Stepping back selects the Wi-Fi report: its marker gets the selected icon.
        android.graphics.Bitmap plain = markers.get(1).getIcon().getBitmap();
        app.click("rl_last_marker");
        app.waitMs(200);
        assertEquals(1, bar.getProgress());
        assertEquals("定位时间：" + today + " 09:30:00", text(R.id.tv_loc_time));
        assertEquals("WIFI定位", text(R.id.tv_loc_type));
        assertNotSame(plain, markers.get(1).getIcon().getBitmap());
        assertEquals("暂无信息", text(R.id.tv_loc_address));
    }

    @Test
    public void earlierDaysAreAskedForByDateAndTheButtonsStopAtSixDaysBack() throws Exception {
        openTodaysTrack();
        for (int day = 1; day <= 6; day++) {
            later(600);
            app.click("tv_track_before");
            app.waitMs(300);
            assertEquals(today.minusDays(day).toString(), text(R.id.tv_track_current));
            assertTrue(commands().contains("TRACK " + today.minusDays(day)));
        }
        assertTrue(app.out.contains("toast 暂无足迹"));
        assertFalse(app.top().findViewById(R.id.tv_track_before).isEnabled());
        assertTrue(app.top().findViewById(R.id.tv_track_after).isEnabled());

        for (int day = 5; day >= 0; day--) {
            later(600);
            app.click("tv_track_after");
            app.waitMs(300);
        }
        assertEquals("今天", text(R.id.tv_track_current));
        assertFalse(app.top().findViewById(R.id.tv_track_after).isEnabled());
        assertEquals(3, markers().size());
    }

    @Test
    public void aDayIsCachedSoOnlyNewReportsAreLookedUpAndDaysOverSixOldArePurged() throws Exception {
        String old = sn + "_" + today.minusDays(8);
        String recent = sn + "_" + today.minusDays(5);
        for (String day : Arrays.asList(old, recent)) {
            BaseApplication.basePreferences.putValue(day + "_Info", "[]");
            BaseApplication.basePreferences.putValue(day + "_Loc", "[]");
            BaseApplication.basePreferences.addTrackDate(day);
        }
        openTodaysTrack();
        assertEquals(1, posted("/util/getAmapPosition").size() - lookupsBefore);
        String key = sn + "_" + today;
        assertTrue(BaseApplication.basePreferences.getTrackDate("").contains(key));
        assertTrue(BaseApplication.basePreferences.getValue(key + "_Info").contains("\"channel\":3"));
        assertEquals("", BaseApplication.basePreferences.getValue(old + "_Info"));
        assertEquals("", BaseApplication.basePreferences.getValue(old + "_Loc"));
        assertEquals("[]", BaseApplication.basePreferences.getValue(recent + "_Info"));

        // Reopened with the day unchanged: drawn from the cache, nothing looked up again.
        app.back();
        app.click("ll_map_track");
        app.waitMs(1000);
        assertEquals(1, posted("/util/getAmapPosition").size() - lookupsBefore);
        assertEquals(3, markers().size());

        // A new Wi-Fi report: only it is looked up, and the track grows by it.
        SmartHomeApi.report(sn, report(today.atTime(10, 30), false, 0, 0, 75, MAC_1, MAC_2));
        app.back();
        app.click("ll_map_track");
        app.waitMs(1000);
        assertEquals(2, posted("/util/getAmapPosition").size() - lookupsBefore);
        assertEquals(4, markers().size());
        MapJobsTest.assertAt(22.5401, 113.9501, markers().get(3).getPosition());
    }

    @Test
    public void aDayEndingInAReportCutShortIsDrawnFromItsOneFix() throws Exception {
        String fix = report(today.atTime(9, 0), true, 22.5000, 113.9000, 90);
        SmartHomeApi.report(sn, fix);
        // The watch's last report of the day breaks off after its time: it holds no position.
        String cut = report(today.atTime(9, 30), false, 0, 0, 85);
        SmartHomeApi.report(sn, cut.substring(0, cut.indexOf(",V,") + 2) + "]");
        openMap(fix);
        app.click("ll_map_track");
        app.waitMs(1000);

        assertFalse(Http.getInstance().loadingDialog.isShowing());
        assertEquals(1, markers().size());
        MapJobsTest.assertAt(22.5000, 113.9000, markers().get(0).getPosition());
    }

    @Test
    public void aDayWhoseReportsTheLookupCantPlaceHasNoTrack() throws Exception {
        String report = report(today.atTime(9, 30), false, 0, 0, 85, "1c:fa:68:13:a5:c0");
        SmartHomeApi.report(sn, report);
        openMap(report);
        app.click("ll_map_track");
        app.waitMs(1000);

        assertTrue(app.out.contains("toast 暂无足迹"));
        assertFalse(Http.getInstance().loadingDialog.isShowing());
        assertEquals(0, markers().size());
    }

    private int lookupsBefore;

    @org.junit.Before
    public void countLookups() {
        lookupsBefore = posted("/util/getAmapPosition").size();
    }
}
