/*
 * What the watch map tests share: the app started to MainActivity against the stand-in server, a
 * user signed in as the JS does, a watch of its own for each test (known to the back end), the
 * watch's position reports as the watch protocol writes them, and the map screen opened as JS opens
 * it. Robolectric keeps static state from test to test (the known places, the location fix, the
 * server's tables), so each test uses its own watch and clears what it set.
 */
package com.valmevio.smartlife.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.core.Places;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.base.BaseApplication;
import com.yh.superhelperx.http.HttpServerAddress;
import com.yh.superhelperx.permission.PermissionsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.SmartHomeApi;
import standin.StandInServer;

abstract class WatchTestBase {
    static final String MAP = "com.valmevio.smartlife.map.activity.SmartWearMapActivity";
    static final String TRACK = "com.valmevio.smartlife.map.activity.SmartWearTrackActivity";
    static final String AREA = "com.valmevio.smartlife.map.activity.SmartWearAreaActivity";
    /** Of this JVM, so that test runs sharing the MQTT broker don't hear each other's watches. */
    static final String USER_ID = "w" + ProcessHandle.current().pid();
    private static int serials;

    StandInServer server;
    AppDriver app;
    /** The watch: "ZW01", its ten-digit IMEI, "A". */
    String sn;
    String imei;

    @Before
    public void startTheApp() throws Exception {
        PermissionsManager.getInstance().pending.clear();
        server = StandInServer.start();
        imei = String.format("%010d", 2000000000L + ++serials);
        sn = "ZW01" + imei + "A";
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        JSONObject user = new JSONObject().put("avatar", "").put("nickname", "小明").put("phone", "13800000001")
                .put("userId", USER_ID).put("username", "xiaoming").put("ccdtHost", server.baseUrl()).put("token", "tk-2");
        app.js("NativeUtils", "refreshUserInfo", new JSONArray().put(user.toString()).toString());
    }

    @After
    public void closeTheApp() {
        app.finishAll();
        Places.clear();
        System.clearProperty(LocationClient.FIX_PROPERTY);
        HttpServerAddress.setCcdtHost(null);
    }

    /** A position report of the watch at a local time: GPS fix or not, battery, the Wi-Fi MACs it sees. */
    String report(LocalDateTime localTime, boolean gps, double lat, double lng, int battery, String... macs) {
        // The watch writes UTC+0 time; the app adds the 8 hours back.
        LocalDateTime utc = localTime.minusHours(8);
        StringBuilder text = new StringBuilder("[3G*").append(imei).append("*00CD*UD_LTE,")
                .append(utc.format(DateTimeFormatter.ofPattern("ddMMyy"))).append(',')
                .append(utc.format(DateTimeFormatter.ofPattern("HHmmss"))).append(',')
                .append(gps ? 'A' : 'V').append(',')
                .append(String.format(Locale.ROOT, "%.6f,N,%.6f,E", lat, lng))
                .append(",0.00,249.5,0.0,6,100,").append(battery).append(",0,0,00000010,1,1,460,0,9360,4082,131,")
                .append(macs.length);
        for (int i = 0; i < macs.length; i++) {
            text.append(",wifi").append(i + 1).append(',').append(macs[i]).append(",-6").append(i);
        }
        return text.append(']').toString();
    }

    /** JS opens the watch's map with its last report. */
    void openMap(String locationData) throws Exception {
        JSONObject params = new JSONObject().put("userId", USER_ID).put("deviceName", "小米手表").put("deviceSerial", sn)
                .put("modelTypeSn", "ZW01").put("locationData", locationData);
        app.js("NativeUtils", "startNativeView", new JSONArray().put(MAP).put(params).toString());
    }

    void grantLocation() {
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    BaiduMap map() {
        return ((MapView) app.top().findViewById(R.id.mapView)).getMap();
    }

    <T extends Overlay> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map().getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    List<Marker> markers() {
        return overlays(Marker.class);
    }

    String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The requests to a path, oldest first. */
    List<StandInServer.Request> posted(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The watch platform commands sent for this test's watch: "CR", "TRACK 2024-04-14", "FENCE none". */
    List<String> commands() {
        List<String> found = new ArrayList<>();
        for (StandInServer.Request request : posted("/chuandai/interface3g")) {
            if (sn.equals(request.param("sn"))) {
                found.add(request.param("command") + (request.param("param") == null ? "" : " " + request.param("param")));
            }
        }
        return found;
    }

    /** Lets fake time pass on the main looper at once (debounced clicks, timers), then lets replies arrive. */
    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        app.waitMs(300);
    }
}
