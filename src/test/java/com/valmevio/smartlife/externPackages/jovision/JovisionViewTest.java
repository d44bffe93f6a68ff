/*
 * Creates a JovisionView through the JovisionViewManager that the React instance registered,
 * attaches it at 640x360 to the top activity, and sends it commands in the form the RN host uses.
 * The test then checks the event lines in app.out, the Jni.Player the view opened, ZwApi's talk
 * state and the files written. Each test starts the server, registers a talk-capable camera under
 * a new serial, launches the app and calls JovisionModule.init. Afterwards it drops the view
 * before releasing the library. Stream descriptions come from the back end's getZwStreamUrl, as JS
 * gets them.
 */
package com.valmevio.smartlife.externPackages.jovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jovision.jvplayer.Jni;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.camera.activity.JovisionCameraDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;
import standin.ZwApi;

/**
 * The RN view JovisionView as the React Native host drives it through its view manager: the view
 * made, its fullscreen prop set, and the controlPlay (play, mute, pause, resume, intercom, record,
 * stop) and snapshot commands received, with the events it sends JS.
 */
@RunWith(RobolectricTestRunner.class)
public class JovisionViewTest {
    /**
     * Static counter, so serials run "ZV000001", "ZV000002" and so on across the JVM's tests.
     */
    private static int serials;
    private StandInServer server;
    private AppDriver app;
    private String sn;
    private JovisionViewManager manager;
    private JovisionView view;

    @Before
    public void makeTheView() {
        server = StandInServer.start();
        sn = String.format("ZV%06d", ++serials);
        ZwApi.addCamera(sn, "Hall", "talk");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]").js("JovisionModule", "init", "[]");
        // Picks the manager named "JovisionView". If none matches, manager stays null and the next
        // line fails.
        for (ViewManager candidate : AppDriver.instanceManager().getViewManagers()) {
            if (candidate.getName().equals("JovisionView")) {
                manager = (JovisionViewManager) candidate;
            }
        }
        // The context wraps both the current React context and the top activity, which is the
        // activity the view is added to.
        view = manager.createViewInstance(new ThemedReactContext(AppDriver.instanceManager().getCurrentReactContext(), app.top()));
        ((ViewGroup) app.top().findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(640, 360));
        app.waitMs(100);
    }

    @After
    public void dropTheView() {
        // The view is dropped while the library is still live, and only then is the library
        // released.
        manager.onDropViewInstance(view);
        app.js("JovisionModule", "releaseLib", "[]");
    }

    /** The stream description JS gets from the back end for the camera's first channel. */
    private String stream() throws Exception {
        // Form-encoded POST for channel 1, stream 1. The returned string is the "data" object
        // re-serialized, which play takes as url and intercom takes as p2pInfo.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/device/getZwStreamUrl").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("sn=" + sn + "&channelId=1&streamId=1&action=1").getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").toString();
    }

    /**
     * keysAndValues alternates key and value, e.g. ("type","mute","enable",false) gives
     * {type:"mute",enable:false}. Booleans and Integers keep their type, and every other value is
     * cast to String. An odd count throws at i + 1.
     */
    private void command(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Boolean) {
                map.putBoolean((String) keysAndValues[i], (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt((String) keysAndValues[i], (Integer) value);
            } else {
                map.putString((String) keysAndValues[i], (String) value);
            }
        }
        WritableNativeArray args = new WritableNativeArray();
        args.pushMap(map);
        // Sent as COMMAND_CONTROL_PLAY. The 300 ms wait lets the view act before the caller
        // asserts.
        manager.receiveCommand(view, JovisionViewManager.COMMAND_CONTROL_PLAY, args);
        app.waitMs(300);
    }

    private List<String> events() {
        return app.out.stream().filter(l -> l.startsWith("event")).collect(Collectors.toList());
    }

    private void play(String url) {
        // streamId and channelId go as ints, matching the channel and stream that stream() asked
        // for.
        command("type", "play", "url", url, "deviceSerial", sn, "streamId", 1, "channelId", 1);
    }

    @Test
    public void theHostPlaysTheCameraAndDrivesItsPlayer() throws Exception {
        // Setting fullscreen before play produces the two "Present" events ahead of the play
        // events.
        manager.setFullscreen(view, true);
        play(stream());
        Jni.Player player = Jni.players(sn).get(0);
        // The player starts without audio and sized to the view's 640x360 layout.
        assertTrue(player.audio == false && player.width == 640 && player.height == 360);
        // "mute" with enable false turns audio on.
        command("type", "mute", "enable", false);
        assertTrue(player.audio);
        command("type", "pause");
        assertTrue(player.paused);
        command("type", "resume");
        assertFalse(player.paused);
        // Intercom takes its own stream description as p2pInfo.
        command("type", "intercom", "enable", true, "p2pInfo", stream());
        assertTrue(ZwApi.talking(sn));
        command("type", "intercom", "enable", false);
        assertFalse(ZwApi.talking(sn));
        command("type", "record", "method", "start");
        // A second of recording gives the record and poster files content to check.
        app.waitMs(1000);
        command("type", "record", "method", "stop");
        // The snapshot command is sent with null args.
        manager.receiveCommand(view, JovisionViewManager.COMMAND_SNAPSHOT, null);
        command("type", "stop");

        List<String> events = events();
        // Event order: fullscreen present (two), connected, then "scuess", spelled as the view
        // sends it. Record is at index 4, snapshot at 5 and dismiss at 6–7.
        assertEquals(List.of("event onVideoFullscreenPlayerWillPresent null", "event onVideoFullscreenPlayerDidPresent null",
                "event onPlayEvent {\"eventType\":\"connected\",\"eventMsg\":\"已连接\"}",
                "event onPlayEvent {\"eventType\":\"scuess\"}"), events.subList(0, 4));
        JSONObject record = new JSONObject(events.get(4).substring("event onRecordEvent ".length()));
        JSONObject snapshot = new JSONObject(events.get(5).substring("event onShapshotEvent ".length()));
        assertEquals(1, record.getInt("eventType"));
        assertTrue(new File(record.getString("recordFilePath")).length() > 0);
        assertTrue(new File(record.getString("recordPosterPath")).length() > 0);
        assertEquals(1, snapshot.getInt("eventType"));
        assertTrue(new File(snapshot.getString("snapshotFilePath")).length() > 0);
        // Stopping leaves fullscreen and closes the player.
        assertEquals(List.of("event onVideoFullscreenPlayerWillDismiss null", "event onVideoFullscreenPlayerDidDismiss null"), events.subList(6, 8));
        assertEquals(List.of(), Jni.players(sn));
        // The view marks "no player" with playId -1.
        assertEquals(-1, view.playId);
    }

    @Test
    public void aStreamNoCameraSendsFailsAndPlaysOnlyOnTheRnScreen() throws Exception {
        // A streamUUID the back end does not know ends in "failed" and leaves playId at -1.
        play("{\"streamUUID\":\"gone\",\"url\":{\"token\":\"t\"}}");
        assertEquals("event onPlayEvent {\"eventType\":\"failed\",\"eventMsg\":\"连接失败\"}", events().get(0));
        assertEquals(-1, view.playId);

        // Putting another activity on top of MainActivity makes the next play fail with that
        // message and open no player.
        app.top().startActivity(new android.content.Intent(app.top(), JovisionCameraDetailsActivity.class).putExtra("deviceSerial", "none"));
        app.follow();
        play(stream());
        assertEquals("event onPlayEvent {\"eventType\":\"failed\",\"eventMsg\":\"topActivity is not MainActivity ! ignore !\"}", events().get(1));
        assertEquals(List.of(), Jni.players(sn));
        // Closing the details activity, then waiting, returns MainActivity to the top before
        // dropTheView runs.
        app.top().finish();
        app.waitMs(300);
    }
}
