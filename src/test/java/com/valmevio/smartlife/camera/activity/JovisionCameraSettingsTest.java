/*
 * The camera settings screen as a Jovision ("ZW") camera's live view opens it: the LED for a camera
 * with a status light, the card formatted and the camera restarted to enable it, a card not yet
 * enabled, a camera with neither light nor card; a new name reaching the live view.
 */
package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.valmevio.smartlife.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.SmartHomeApi;
import standin.ZwApi;

@RunWith(RobolectricTestRunner.class)
public class JovisionCameraSettingsTest extends ZwCameraTestBase {
    JovisionCameraDetailsActivity liveView;

    /** JS opens the live view for the camera's owner; once the camera is looked up, its settings button opens the settings. */
    CameraSettingsActivity openSettings() throws Exception {
        SmartHomeApi.addDevice(sn, "Garden", "u-" + sn, 13, "V2.1.0", "JV-1");
        JSONObject params = new JSONObject().put("deviceSerial", sn).put("deviceName", "Garden").put("userId", "u-" + sn)
                .put("homeId", 7).put("token", "tk-" + sn).put("ccdtHost", server.baseUrl()).put("userFlag", 0);
        app.js("NativeUtils", "startNativeView", new JSONArray().put(JovisionCameraDetailsActivity.class.getName()).put(params).toString());
        app.waitMs(1000);
        liveView = (JovisionCameraDetailsActivity) app.top();
        app.click("rl_bar_right").waitMs(500);
        return (CameraSettingsActivity) app.top();
    }

    static String text(CameraSettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void theLightIsSwitchedAndAFormattedCardEnabledByARestart() throws Exception {
        ZwApi.addCamera(sn, "Garden", "ptz", "statuslight");
        CameraSettingsActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_camera_led).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_camera_mode).getVisibility());
        assertTrue(((SwitchButton) settings.findViewById(R.id.sb_camera_led)).isChecked());
        app.click("sb_camera_led").waitMs(500);
        assertEquals("2", posted("/device/setZwLedStatus").get(posted("/device/setZwLedStatus").size() - 1).param("status"));
        assertEquals("存储介质(29.72GB)", text(settings, R.id.tv_camera_storage_capacity));

        // A new name reaches the live view.
        app.click("ll_camera_title").text("et_camera_title", "后院").click("tv_camera_title_confirm").waitMs(300);
        assertEquals("后院", ((TextView) liveView.findViewById(R.id.tv_bar_title)).getText().toString());

        // Formatted, the card is not yet enabled: the camera is to be restarted, which closes the screens.
        app.click("ll_camera_storage").waitMs(300).click("tv_camera_storage_init").waitMs(3000);
        assertEquals("sd0", posted("/device/setZwSdcardFormat").get(0).param("diskName"));
        assertEquals("设备重启后，方可开启录像存储功能，是否继续？", ((TextView) shown(R.id.tv_storage_message)).getText().toString());
        app.click("tv_camera_storage_init").waitMs(300);
        assertTrue(toasted("设备正在重启，请等待"));
        assertEquals(List.of("MainActivity"), app.stack());
        assertFalse(ZwApi.online(sn));
    }

    @Test
    public void aCardNotYetEnabledAsksForARestartThatCanBePutOff() throws Exception {
        ZwApi.setCard(sn, "idle");
        CameraSettingsActivity settings = openSettings();
        assertEquals("重启摄像头", text(settings, R.id.tv_camera_storage_init));
        app.click("ll_camera_storage").waitMs(300).click("tv_camera_storage_cancel").waitMs(300);
        assertEquals(settings, app.top());
        assertTrue(posted("/device/setZwControlReboot").isEmpty());
    }

    @Test
    public void aCameraWithoutLightOrCardShowsNeither() throws Exception {
        ZwApi.setCard(sn, "none");
        CameraSettingsActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_camera_led).getVisibility());
        assertTrue(posted("/device/getZwLedStatus").isEmpty());
        assertEquals("无SD卡", text(settings, R.id.tv_camera_storage_status));
        app.click("ll_camera_storage").waitMs(300);
        assertTrue(toasted("请插入SD卡"));
    }
}
