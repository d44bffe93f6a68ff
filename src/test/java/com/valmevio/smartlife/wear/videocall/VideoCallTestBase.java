/*
 * What the video call tests share: the app started to MainActivity against the stand-in server, a
 * user signed in as the JS does (refreshUserInfo, then appLogin), a watch serial of its own for each
 * test, the call screens opened through NativeUtils, and the watch's side (the Juphoon stand-in's
 * peer calls). Robolectric keeps static state from test to test (JCManager's client, EventBus), so
 * each test closes its screens and signs out again.
 */
package com.valmevio.smartlife.wear.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.juphoon.cloud.JCCall;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;
import com.yh.superhelperx.permission.PermissionsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

abstract class VideoCallTestBase {
    static final String INITIATE = "com.valmevio.smartlife.wear.videocall.activity.InitiateVideoCallActivity";
    static final String CALL_SCREEN = "com.valmevio.smartlife.wear.videocall.activity.VideoCallActivity";
    static final String PHONE = "13800000000";
    static final String ACCOUNT = "p_" + PHONE;
    /** Of this JVM, so that test runs sharing the broker don't hear each other's watches. */
    static final String USER_ID = "u" + ProcessHandle.current().pid();
    private static int serials;

    StandInServer server;
    AppDriver app;
    /** A watch serial: "ZW01", the ten-digit device id, "A". */
    String sn;
    String deviceId;

    @Before
    public void startTheApp() {
        PermissionsManager.getInstance().pending.clear();
        server = StandInServer.start();
        deviceId = String.format("%010d", 1000000000L + ++serials);
        sn = "ZW01" + deviceId + "A";
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    @After
    public void closeTheAppAndSignOut() {
        app.finishAll();
        app.js("NativeUtils", "appLogout", "[]");
    }

    /** What the JS does once the user has logged in. */
    void signIn() throws Exception {
        JSONObject user = new JSONObject().put("avatar", "").put("nickname", "小明").put("phone", PHONE)
                .put("userId", USER_ID).put("username", "xiaoming").put("ccdtHost", server.baseUrl()).put("token", "tk-1");
        app.js("NativeUtils", "refreshUserInfo", new JSONArray().put(user.toString()).toString());
        app.js("NativeUtils", "appLogin", "[]");
    }

    void grantCameraAndMicrophone() {
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** JS opens the call start screen for the watch. */
    void openCallStart(String serial) throws Exception {
        JSONObject params = new JSONObject().put("deviceSerial", serial).put("deviceName", "小米手表");
        app.js("NativeUtils", "startNativeView", new JSONArray().put(INITIATE).put(params).toString());
    }

    /** From MainActivity to a ringing outgoing call: start screen, start button (permissions granted), dialling. */
    void callTheWatch(String serial) throws Exception {
        grantCameraAndMicrophone();
        openCallStart(serial);
        app.click("tv_start_call");
        app.waitMs(700);
    }

    static JCCall calls() {
        return JCManager.Companion.getInstance().getJcCall();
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

    /** The interface3g commands sent for this test's watch. */
    List<String> commands(String serial) {
        List<String> found = new ArrayList<>();
        for (StandInServer.Request request : posted("/chuandai/interface3g")) {
            if (serial.equals(request.param("sn"))) {
                found.add(request.param("command"));
            }
        }
        return found;
    }

    /** Lets fake time pass on the main looper at once (timers), then lets replies arrive. */
    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        app.waitMs(200);
    }
}
