/*
 * The rules and error paths the watch video call rests on: which refusals end a call (deviceId is
 * sn.substring(4, 14), empty for serials of 14 characters or fewer), when an incoming call is
 * turned away, what a refused permission, a failing call request, an unknown watch and the 60 s
 * timeout do. A refusal is posted as MQTTService posts it (MQTTServiceTest shows that leg).
 */
package com.valmevio.smartlife.wear.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.juphoon.cloud.JCCall;
import com.juphoon.cloud.JCCallItem;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocEvent;
import com.yh.superhelperx.permission.PermissionsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.SmartHomeApi;

@RunWith(RobolectricTestRunner.class)
public class VideoCallRulesTest extends VideoCallTestBase {

    @Test
    public void aRefusalForAnotherWatchLeavesTheCallRinging() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        callTheWatch(sn);

        // Posting straight to EventBus skips the broker, and the event is the same kind
        // MQTTService posts. This one names deviceId 9999999999, which belongs to no watch in the
        // call.
        EventBus.getDefault().post(new WearDeviceLocEvent("[3G*9999999999*0031*RYVCALLREFUSE,0," + ACCOUNT + ",9999999999_" + ACCOUNT + "]"));
        app.waitMs(300);
        assertEquals(Collections.singletonList("PRYVCALL"), commands(sn));
        assertEquals(CALL_SCREEN, app.top().getClass().getName());
        // Besides no cancel being sent, the call itself is untouched and still PENDING.
        assertEquals(JCCallItem.STATE_PENDING, calls().getActiveCallItem().getState());
    }

    @Test
    public void aSerialOfFourteenCharactersHasNoDeviceIdSoNoRefusalMatchesIt() throws Exception {
        // This serial is ZW01 followed directly by deviceId, so nothing follows the id.
        String shortSerial = "ZW01" + deviceId;
        signIn();
        SmartHomeApi.addDevice(shortSerial, "旧手表", USER_ID);
        callTheWatch(shortSerial);

        // With no id, the ring param has empty parts where deviceId stood: 0,ACCOUNT,_ACCOUNT,_
        // then ten digits.
        assertTrue(posted("/chuandai/interface3g").get(posted("/chuandai/interface3g").size() - 1).param("param")
                .matches("0," + ACCOUNT + ",_" + ACCOUNT + ",_\\d{10}"));
        // A refusal carrying the very deviceId the serial contains still matches nothing, because
        // the call's own id part is empty.
        EventBus.getDefault().post(new WearDeviceLocEvent("[3G*" + deviceId + "*0031*RYVCALLREFUSE]"));
        app.waitMs(300);
        assertEquals(Collections.singletonList("PRYVCALL"), commands(shortSerial));
        assertEquals(CALL_SCREEN, app.top().getClass().getName());
    }

    @Test
    public void aFailingCallRequestToastsItsMessageAndEndsTheCall() throws Exception {
        signIn();
        // The watch is not one of the server's devices.
        callTheWatch(sn);

        // The server rejects the ring for an unregistered watch, and its message is toasted right
        // away, with no call item left.
        assertTrue(app.out.contains("toast 设备不存在"));
        assertTrue(calls().getCallItems().isEmpty());
        later(1000);
        assertTrue(app.out.contains("finish " + CALL_SCREEN));
        // The normal end toast is skipped for a call that never started, yet RYVCALLCANCEL is
        // still sent.
        assertFalse(app.out.contains("toast 通话结束"));
        assertEquals(Arrays.asList("PRYVCALL", "RYVCALLCANCEL"), commands(sn));
    }

    @Test
    public void anUnansweredCallEndsAfterSixtySeconds() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        callTheWatch(sn);

        // 59 s of fake time leave only the ring. One more second reaches 60 s and sends the
        // cancel, and a further second lets the screen finish.
        later(59000);
        assertEquals(Collections.singletonList("PRYVCALL"), commands(sn));
        later(1000);
        assertEquals(Arrays.asList("PRYVCALL", "RYVCALLCANCEL"), commands(sn));
        assertFalse(SmartHomeApi.inCall(sn));
        later(1000);
        assertTrue(app.out.contains("finish " + CALL_SCREEN));
    }

    @Test
    public void anIncomingCallWhileTheCallScreenIsOpenIsTurnedAwayAsBusy() throws Exception {
        signIn();
        SmartHomeApi.addDevice(sn, "小米手表", USER_ID);
        callTheWatch(sn);
        // Back ends the outgoing call; its screen stays a second to show the end.
        app.back();
        // Back empties the call items at once, while the call screen is still showing.
        assertTrue(calls().getCallItems().isEmpty());

        // A second watch calls while that screen is open. It is canceled with REASON_BUSY and is
        // never looked up through /device/deviceInfo.
        JCCallItem incoming = calls().peerCalls("ZW019876543210B", true);
        app.follow();
        assertEquals(JCCallItem.STATE_CANCELED, incoming.getState());
        assertEquals(JCCall.REASON_BUSY, incoming.getReason());
        assertTrue(posted("/device/deviceInfo").stream().noneMatch(r -> "ZW019876543210B".equals(r.param("sn"))));
    }

    @Test
    public void anIncomingCallFromAWatchTheServerDoesNotKnowOpensNothing() throws Exception {
        signIn();
        // The watch is not registered, so the lookup fails. The failure is toasted and the stack
        // keeps MainActivity alone.
        calls().peerCalls(sn, true);
        app.waitMs(300);
        assertEquals(sn, posted("/device/deviceInfo").get(posted("/device/deviceInfo").size() - 1).param("sn"));
        assertTrue(app.out.contains("toast 设备不存在"));
        assertEquals(Collections.singletonList("MainActivity"), app.stack());
    }

    @Test
    public void aRefusedPermissionIsAskedAgainOrSentToSettingsOrGivenUp() throws Exception {
        openCallStart(sn);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PackageManager packages = BaseApplication.getApplicationInstance().getPackageManager();

        // Refused once: the system may still ask, so confirming asks again.
        shadowOf(packages).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        app.click("tv_start_call");
        // The first request is kept so that confirming can be shown to produce a new request
        // object.
        Object firstAsk = shadowOf(app.top()).getLastRequestedPermission();
        app.top().onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, asked, refused);
        app.waitMs(600).click("tv_permission_confirm");
        assertNotSame(firstAsk, shadowOf(app.top()).getLastRequestedPermission());

        // Refused for good: confirming opens the app's settings page.
        shadowOf(packages).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        app.top().onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, asked, refused);
        app.waitMs(600).click("tv_permission_confirm");
        // The settings page is matched loosely, by a logged start line that mentions
        // APPLICATION_DETAILS_SETTINGS.
        assertTrue(app.out.stream().anyMatch(line -> line.startsWith("start") && line.contains("APPLICATION_DETAILS_SETTINGS")));

        // Or the user gives up.
        app.waitMs(600).click("tv_start_call");
        app.top().onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, asked, refused);
        app.waitMs(600).click("tv_permission_cancel");
        assertTrue(app.out.contains("toast 开启权限失败，无法进行视频通话"));
        // This check scans the whole log, so none of the three attempts in this test may have
        // started the call screen.
        assertFalse(app.out.stream().anyMatch(line -> line.startsWith("start " + CALL_SCREEN)));
    }
}
