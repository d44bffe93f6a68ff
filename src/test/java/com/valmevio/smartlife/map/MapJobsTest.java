/*
 * The watch map screen's jobs through the app as it is joined: JS opens it with the watch's last
 * report, it shows the card and the marker (placed at the GPS fix, or where the back end looks the
 * watch's access points and towers up) with the geocoded address; its actions (map type, refresh,
 * track, areas); and a refresh answered by the watch over MQTT.
 */
package com.valmevio.smartlife.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocEvent;
import com.valmevio.smartlife.mqtt.Broker;
import com.valmevio.smartlife.mqtt.MQTTService;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import standin.SmartHomeApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends WatchTestBase {
    /**
     * Time of the first report; later reports in these tests add minutes or an hour to it.
     */
    static final LocalDateTime MORNING = LocalDateTime.of(2024, 4, 14, 10, 30, 15);

    @BeforeClass
    public static void startBroker() throws Exception {
        // One MQTT broker serves every test in the class: started before the first and stopped
        // after the last.
        Broker.start();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        Broker.stop();
    }

    static void assertAt(double lat, double lng, LatLng point) {
        // Compares within 1e-6 degrees, about a tenth of a metre of latitude.
        assertEquals(lat, point.latitude, 1e-6);
        assertEquals(lng, point.longitude, 1e-6);
    }

    @Test
    public void jsOpensTheMapOnTheWatchsGpsFixWithItsCardAndAddress() throws Exception {
        // A known place next to the fix, so reverse geocoding can name it.
        Places.add("科技园", "广东省深圳市南山区科技园路1号", "深圳市", 22.5710, 113.8630);
        // A report with a GPS fix, 60% battery and one access point.
        openMap(report(MORNING, true, 22.570733, 113.8626083, 60, "1c:fa:68:13:a5:b4"));
        app.waitMs(200);

        assertEquals("SmartWearMapActivity", app.top().getClass().getSimpleName());
        assertEquals("小米手表的位置", text(R.id.tv_loc_name));
        assertEquals("04月14日 10:30:15 |", text(R.id.tv_loc_time));
        assertEquals("GPS定位", text(R.id.tv_loc_type));
        assertEquals("60%", text(R.id.tv_device_power));
        List<Marker> markers = markers();
        assertEquals(1, markers.size());
        assertAt(22.570733, 113.8626083, markers.get(0).getPosition());
        // The map centres on the fix at zoom 18.
        assertAt(22.570733, 113.8626083, map().getMapStatus().target);
        assertEquals(18f, map().getMapStatus().zoom, 0f);
        // The marker's place, reverse geocoded.
        assertEquals("广东省深圳市南山区科技园路1号", text(R.id.tv_loc_address));
        assertTrue(text(R.id.tv_loc_title), text(R.id.tv_loc_title).startsWith("科技园附近"));
        // A GPS fix needs no lookup.
        assertTrue(posted("/util/getAmapPosition").isEmpty());

        app.click("ll_map_type").click("ll_map_type_satellite");
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map().getMapType());

        app.click("ll_map_track");
        // Track is started with the watch's name, serial and user id as its extras.
        assertTrue(app.out.contains("start " + TRACK + " {deviceName=小米手表, deviceSerial=" + sn + ", userId=" + USER_ID + "}"));
        // Back once the track's loading indicator has gone (back would close only it).
        app.waitMs(300).back();
        // Areas is started with the same three extras as track.
        app.click("ll_map_area");
        assertTrue(app.out.contains("start " + AREA + " {deviceName=小米手表, deviceSerial=" + sn + ", userId=" + USER_ID + "}"));
    }

    @Test
    public void withoutAFixTheWatchIsPlacedWhereTheBackEndLooksItsAccessPointsUp() throws Exception {
        // Two known access points 0.0002 degrees apart; the watch is expected midway, at 22.5401,
        // 113.9501.
        SmartHomeApi.addWifi("1c:fa:68:13:a5:b4", 22.5400, 113.9500, "深圳市");
        SmartHomeApi.addWifi("1c:fa:68:13:a5:b5", 22.5402, 113.9502, "深圳市");
        // No fix, and the MACs are upper case while the known ones are lower case; the midway
        // marker shows both were matched anyway.
        openMap(report(MORNING, false, 0, 0, 80, "1C:FA:68:13:A5:B4", "1C:FA:68:13:A5:B5"));
        app.waitMs(500);

        // The last lookup posted; it carries the IMEI, the report's first base station, its MACs
        // joined by |, GPRS as network and 0 for cdma.
        StandInServer.Request lookup = posted("/util/getAmapPosition").get(posted("/util/getAmapPosition").size() - 1);
        assertEquals(imei, lookup.param("imei"));
        assertEquals("460,0,9360,4082,131", lookup.param("bts"));
        assertEquals("1C:FA:68:13:A5:B4|1C:FA:68:13:A5:B5", lookup.param("macs"));
        assertEquals("GPRS", lookup.param("network"));
        assertEquals("0", lookup.param("cdma"));
        assertEquals("WIFI定位", text(R.id.tv_loc_type));
        assertAt(22.5401, 113.9501, markers().get(0).getPosition());
    }

    @Test
    public void aFixArrivingWhileAnEarlierReportIsLookedUpKeepsTheMarker() throws Exception {
        SmartHomeApi.addWifi("1c:fa:68:13:a5:b6", 22.5400, 113.9500, "深圳市");
        openMap(report(MORNING, true, 22.570733, 113.8626083, 60));
        // Posted straight after opening: a network report, whose lookup takes time, and then a fix
        // one minute later.
        EventBus.getDefault().post(new WearDeviceLocEvent(report(MORNING.plusMinutes(1), false, 0, 0, 60, "1C:FA:68:13:A5:B6")));
        EventBus.getDefault().post(new WearDeviceLocEvent(report(MORNING.plusMinutes(2), true, 22.6000, 113.9000, 60)));
        app.waitMs(500);

        // Still one marker, at the later fix: the earlier report's lookup answer doesn't move it.
        assertEquals(1, markers().size());
        assertAt(22.6000, 113.9000, markers().get(0).getPosition());
    }

    @Test
    public void refreshAsksTheWatchWhoseAnswerOverMqttMovesTheMarker() throws Exception {
        openMap(report(MORNING, true, 22.570733, 113.8626083, 60));
        // The watch's newer position, which it sends again when the platform asks.
        SmartHomeApi.report(sn, report(MORNING.plusHours(1), true, 22.6000, 113.9000, 55));
        // The screen has bound MQTTService; Android would create it and run its onBind.
        ServiceController<MQTTService> mqtt = Broker.connect(USER_ID);
        try {
            // Refresh sends CR; the watch's answer arrives over MQTT.
            app.click("ll_loc_refresh");
            // Polls up to 30 times every 100 ms, about 3 s, until the card shows the new report's
            // 55%.
            for (int i = 0; i < 30 && !"55%".equals(text(R.id.tv_device_power)); i++) {
                app.waitMs(100);
            }
            assertEquals(Collections.singletonList("CR"), commands());
            assertTrue(app.out.contains("toast 刷新成功"));
            assertEquals("55%", text(R.id.tv_device_power));
            // The card now shows the new report's time, an hour after the first.
            assertEquals("04月14日 11:30:15 |", text(R.id.tv_loc_time));
            assertEquals(1, markers().size());
            assertAt(22.6000, 113.9000, markers().get(0).getPosition());
        } finally {
            mqtt.unbind().destroy();
        }
    }

    @Test
    public void reportsOfOtherWatchesOrWithoutBracketsAreIgnoredAndALowBatteryIsRed() throws Exception {
        openMap(report(MORNING, true, 22.570733, 113.8626083, 100));
        View bar = app.top().findViewById(R.id.view_electricity);
        // Width at 100%, the base for the scaled width checked at the end.
        int fullWidth = bar.getLayoutParams().width;
        // Green at a full battery.
        assertEquals(0xFF53BD35, ((ColorDrawable) bar.getBackground()).getColor());

        // The same kind of report with another IMEI, so it belongs to another watch.
        String other = report(MORNING, true, 30.0, 120.0, 10).replace(imei, "9999999999");
        EventBus.getDefault().post(new WearDeviceLocEvent(other));
        String unbracketed = report(MORNING, true, 30.0, 120.0, 10);
        // Drops the first and last characters, the brackets, leaving an otherwise valid report.
        EventBus.getDefault().post(new WearDeviceLocEvent(unbracketed.substring(1, unbracketed.length() - 1)));
        // Neither report changed the card or the marker.
        assertEquals("100%", text(R.id.tv_device_power));
        assertAt(22.570733, 113.8626083, markers().get(0).getPosition());

        EventBus.getDefault().post(new WearDeviceLocEvent(report(MORNING, true, 22.570733, 113.8626083, 20)));
        assertEquals("20%", text(R.id.tv_device_power));
        // Red at 20%; the width becomes round(full × 5 / 26), so a 26 px bar is cut to 5 px, 20%
        // of 26 rounded.
        assertEquals(0xFFFA5A5B, ((ColorDrawable) bar.getBackground()).getColor());
        // The bar is a fifth of its full 26 px.
        assertEquals(Math.round(fullWidth * 5 / 26f), bar.getLayoutParams().width);
    }

    @Test
    public void aRefreshTheBackEndRefusesShowsItsMessage() throws Exception {
        // A watch the back end doesn't know.
        sn = "ZW09" + imei + "A";
        // sn was changed before opening to one the back end doesn't have, so the refresh is
        // refused.
        openMap(report(MORNING, true, 22.570733, 113.8626083, 60));
        app.click("ll_loc_refresh");
        app.waitMs(300);
        // CR is still sent once, and the refusal's message comes back as a toast.
        assertEquals(Collections.singletonList("CR"), commands());
        assertTrue(app.out.contains("toast 设备不存在"));
    }
}
