/*
 * The watch video call's jobs through the app as it is joined: JS signs the Juphoon client in and
 * out, opens the call start screen, and the calls run against the stand-in server, the Juphoon
 * stand-in (the watch's side) and the MQTT broker.
 */
package com.valmevio.smartlife.wear.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCClient;
import com.juphoon.cloud.JCMediaDevice;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.mqtt.Broker;
import com.valmevio.smartlife.mqtt.MQTTService;
import com.yh.superhelperx.permission.PermissionsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

import standin.SmartHomeApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallJobsTest extends VideoCallTestBase {

    /**
     * One broker serves the whole class. start() does nothing when something already listens on
     * the port, and stop() ends only a process that start() itself launched.
     */
    @BeforeClass
    public static void startBroker() throws Exception {
        Broker.start();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        Broker.stop();
    }

    @Test
    public void appLoginAndAppLogoutSignTheUsersJuphoonAccountInAndOut() throws Exception {
        signIn();
        JCClient client = JCManager.Companion.getInstance().getJcClient();
        assertEquals(JCClient.STATE_LOGINED, client.getState());
        assertEquals(ACCOUNT, client.getUserId());

        app.js("NativeUtils", "appLogout", "[]");
        // Both checks run right after the JS call with no wait, so the sign-out has to take effect
        // synchronously.
        assertEquals(JCClient.STATE_IDLE, client.getState());
        assertEquals("", client.getUserId());
    }

    @Test
    public void startNativeViewOpensTheCallStartWhichAsksForCameraAndMicrophoneThenCalls() throws Exception {
        // No signIn is needed here. The screen is opened through startNativeView, and app.out
        // records the launch together with its extras.
        openCallStart(sn);
        assertTrue(app.out.contains("start " + INITIATE + " {deviceName=小米手表, deviceSerial=" + sn + "}"));
        assertEquals("与小米手表视频通话", ((TextView) app.top().findViewById(R.id.tv_call_name)).getText().toString());

        // The first tap only asks for permissions. The request must list camera, then microphone,
        // in that order, because it is compared as a list.
        app.click("tv_start_call");
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(app.top()).getLastRequestedPermission().requestedPermissions));
        // The user allows both.
        grantCameraAndMicrophone();
        // Robolectric does not answer a permission request by itself, so the result is delivered
        // by hand with PermissionsManager's request code.
        app.top().onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        app.follow();
        // callType 1 is the outgoing case. The incoming test below expects callType 0 together
        // with the device name.
        assertTrue(app.out.contains("start " + CALL_SCREEN + " {callType=1, sn=" + sn + "}"));
    }

    @Test
    public void anOutgoingCallRingsTheWatchAndOnceAnsweredItsControlsWork() throws Exception {
        signIn();
        // The watch is registered with USER_ID as owner. Without it, the ring request fails as in
        // VideoCallRulesTest's unknown-watch case.
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        callTheWatch(sn);

        // Dialling: the local preview fills the screen and the platform is asked to ring the watch.
        FrameLayout full = app.top().findViewById(R.id.fl_full_video);
        assertEquals(1, full.getChildCount());
        // get(0) assumes the ring is the first interface3g request this test makes.
        StandInServer.Request ring = posted("/chuandai/interface3g").get(0);
        assertEquals("PRYVCALL", ring.param("command"));
        assertEquals(sn, ring.param("sn"));
        assertEquals("CS", ring.param("operate"));
        assertEquals("Android-partner", ring.param("platformType"));
        assertEquals("tk-1", ring.header("token"));
        // The param has four comma-separated parts: 0, ACCOUNT, deviceId_ACCOUNT, and deviceId_
        // followed by ten digits. With deviceId D and account A it reads 0,A,D_A,D_ plus ten
        // digits. On a mismatch the assertion message shows the actual value.
        assertTrue(ring.param("param"), ring.param("param").matches("0," + ACCOUNT + "," + deviceId + "_" + ACCOUNT + "," + deviceId + "_\\d{10}"));
        assertTrue(SmartHomeApi.inCall(sn));

        // The watch answers: its video fills the screen, ours moves to the small frame.
        calls().peerAnswers(sn);
        // peerAnswers acts on the watch's side. The 300 ms wait lets the answer reach the screen
        // before its frames are read.
        app.waitMs(300);
        JCCallItem item = calls().getActiveCallItem();
        assertEquals(JCCallItem.STATE_TALKING, item.getState());
        FrameLayout self = app.top().findViewById(R.id.fl_video_self);
        assertEquals(View.VISIBLE, self.getVisibility());
        assertEquals(1, self.getChildCount());
        assertEquals(1, full.getChildCount());
        // Each frame holds one view, and the two are different objects, so the local preview is
        // not being shown twice.
        assertNotSame(full.getChildAt(0), self.getChildAt(0));

        JCMediaDevice media = JCManager.Companion.getInstance().getJcMediaDevice();
        assertTrue(media.isSpeakerOn());
        // Each of the three chained taps toggles its control once: the microphone becomes muted,
        // the speaker turns off, and one flip leaves the back camera in use.
        app.click("img_microphone").click("img_speaker").click("img_camera_flip");
        assertTrue(item.getMicrophoneMute());
        assertEquals("麦克风已关", text(R.id.tv_microphone));
        assertFalse(media.isSpeakerOn());
        assertEquals("扬声器已关", text(R.id.tv_speaker));
        assertEquals(JCMediaDevice.CAMERA_BACK, media.getCamera().getCameraType());
        app.click("img_camera");
        assertFalse(media.isCameraOpen());
        assertEquals("摄像头已关", text(R.id.tv_camera));
        // Closing the camera removes the local preview from the small frame, so its child count
        // drops from 1 to 0.
        assertEquals(0, self.getChildCount());
        app.waitMs(400);
        app.click("img_camera");
        // Reopened on the side it was on.
        assertTrue(media.isCameraOpen());
        // The second camera tap reopens it, and the back camera chosen by the earlier flip is kept
        // rather than reset.
        assertEquals(JCMediaDevice.CAMERA_BACK, media.getCamera().getCameraType());
        assertEquals(1, self.getChildCount());

        // Hanging up a talking call only ends it with the watch; the platform was told at the start.
        later(1000);
        // One second of fake time runs on each side of the tap. Afterwards PRYVCALL is still the
        // only command, so no RYVCALLCANCEL goes out for a call that was already talking.
        app.click("img_hangup_call");
        later(1000);
        assertTrue(app.out.contains("toast 通话结束"));
        assertTrue(app.out.contains("finish " + CALL_SCREEN));
        assertEquals(Collections.singletonList("PRYVCALL"), commands(sn));
    }

    @Test
    public void hangingUpBeforeTheWatchAnswersCancelsTheCall() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        callTheWatch(sn);

        // Hang-up is held back at first, so one tap can't cancel a call the watch hasn't heard of.
        app.click("img_hangup_call");
        // Right after dialling the tap sends nothing, so the command list still holds only the
        // ring.
        assertEquals(Collections.singletonList("PRYVCALL"), commands(sn));

        // After 3 s of fake time the same tap cancels the call. RYVCALLCANCEL follows PRYVCALL,
        // the server no longer marks the watch as in a call, and no call items remain.
        later(3000);
        app.click("img_hangup_call");
        later(1000);
        assertEquals(Arrays.asList("PRYVCALL", "RYVCALLCANCEL"), commands(sn));
        assertFalse(SmartHomeApi.inCall(sn));
        assertTrue(calls().getCallItems().isEmpty());
        assertTrue(app.out.contains("toast 通话结束"));
        assertTrue(app.out.contains("finish " + CALL_SCREEN));
    }

    @Test
    public void theWatchRefusingOverMqttEndsTheOutgoingCall() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        callTheWatch(sn);
        // The screen has bound MQTTService; Android would create it and run its onBind.
        ServiceController<MQTTService> mqtt = Broker.connect(USER_ID);
        try {
            // The refusal carries this watch's deviceId and the deviceId_ACCOUNT pair from the
            // ring. VideoCallRulesTest shows that a refusal naming another deviceId is ignored.
            Broker.say(USER_ID, "[3G*" + deviceId + "*0031*RYVCALLREFUSE,0," + ACCOUNT + "," + deviceId + "_" + ACCOUNT + "]");
            app.waitMs(500);
            assertTrue(app.out.contains("toast 对方已挂断"));
            // A refusal from the watch still sends RYVCALLCANCEL to the platform, unlike a local
            // hang-up of a talking call.
            assertEquals(Arrays.asList("PRYVCALL", "RYVCALLCANCEL"), commands(sn));
            later(1000);
            assertTrue(app.out.contains("finish " + CALL_SCREEN));
        } finally {
            // Unbinding comes before destroying, and the finally block runs it even when an
            // assertion fails, so no bound service outlives the test.
            mqtt.unbind().destroy();
        }
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithTheWatchsNameAndCanBeAnswered() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        grantCameraAndMicrophone();

        // peerCalls has the watch ring the app. The app then looks the watch up at
        // /device/deviceInfo, and the last such request is checked for this sn and USER_ID.
        JCCallItem item = calls().peerCalls(sn, true);
        app.waitMs(300);
        StandInServer.Request info = posted("/device/deviceInfo").get(posted("/device/deviceInfo").size() - 1);
        assertEquals(sn, info.param("sn"));
        assertEquals(USER_ID, info.param("userId"));
        assertTrue(app.out.contains("start " + CALL_SCREEN + " {callType=0, deviceName=小米手表, sn=" + sn + "}"));
        assertEquals("小米手表", text(R.id.tv_device_name));
        // The incoming panel is shown until the call is answered, and it is GONE once the call is
        // talking.
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.fl_incoming_call).getVisibility());

        app.click("img_answer");
        app.waitMs(300);
        assertEquals(JCCallItem.STATE_TALKING, item.getState());
        assertEquals(View.GONE, app.top().findViewById(R.id.fl_incoming_call).getVisibility());
        assertEquals(1, ((FrameLayout) app.top().findViewById(R.id.fl_video_self)).getChildCount());

        // When the watch hangs up, the toast differs from the one shown for a local hang-up. The
        // screen still finishes within 1 s of fake time.
        calls().peerHangsUp(sn);
        later(1000);
        assertTrue(app.out.contains("toast 对方已挂断"));
        assertTrue(app.out.contains("finish " + CALL_SCREEN));
    }

    @Test
    public void refusingAnIncomingCallTellsTheWatchAndEndsIt() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        JCCallItem item = calls().peerCalls(sn, true);
        app.waitMs(300);

        app.click("img_refuse_answer");
        later(1000);
        // The refusal is the last interface3g request. Its param is the ring's first three parts
        // without the trailing deviceId_ digits, for example 0,A,D_A.
        StandInServer.Request refuse = posted("/chuandai/interface3g").get(posted("/chuandai/interface3g").size() - 1);
        assertEquals("RYVCALLREFUSE", refuse.param("command"));
        assertEquals(sn, refuse.param("sn"));
        assertEquals("0," + ACCOUNT + "," + deviceId + "_" + ACCOUNT, refuse.param("param"));
        // Refusing leaves the Juphoon call item CANCELED rather than removing it, so its state can
        // still be read.
        assertEquals(JCCallItem.STATE_CANCELED, item.getState());
        assertTrue(app.out.contains("finish " + CALL_SCREEN));
    }

    /**
     * Reads the text of a TextView on the topmost activity. The cast fails if the id names a view
     * of another type.
     */
    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }
}
