package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.suke.widget.SwitchButton
import com.tuya.smart.android.camera.sdk.IpcCameras
import com.valmevio.smartlife.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.SmartHomeApi
import standin.StandInServer
import standin.TuyaCloud

/**
 * The camera settings screen as a Tuya camera's live view opens it: the rows the camera's dps
 * support, each switch setting its dp (put back when the camera refuses), the night vision and
 * picture screens, the card's capacity and format, the firmware upgrade and cloud storage, the Tuya
 * rows left out in some regions, and deleting (the back end, then the Tuya device).
 */
@RunWith(RobolectricTestRunner::class)
class TuyaCameraSettingsTest : TuyaCameraTestBase() {
    private val server = StandInServer.start()
    private val dps = arrayOf("101:basic_indicator" to true, "151:record_mode" to "1", "161:motion_tracking" to false,
        "138:floodlight_switch" to false, "108:basic_nightvision" to "0", "103:basic_flip" to false, "110:sd_status" to 1,
        "109:sd_storge" to "31250000|1250000|30000000", "111:sd_format" to false, "117:sd_format_state" to 0,
        "159:siren_switch" to false, "105:basic_private" to false)

    /** JS opens the live view for the camera's owner; its settings button opens the settings. */
    private fun openSettings(devId: String, region: String = ""): CameraSettingsActivity {
        SmartHomeApi.addDevice("SN-$devId", "Door", "u1", 12, "V1.0.2", "TY-IPC")
        val params = JSONObject().put("verifyCode", devId).put("deviceSerial", "SN-$devId").put("userId", "u1").put("homeId", 5)
            .put("userFlag", 0).put("token", "t").put("deviceName", "Door").put("region", region).put("ccdtHost", server.baseUrl())
            .put("tyHomeId", TuyaCloud.homes()[0].homeId.toString())
        app.js("NativeUtils", "startNativeView", JSONArray().put(CameraDetailsActivity::class.java.name).put(params).toString())
        app.waitMs(300)
        app.click("rl_bar_right").waitMs(300)
        return app.top() as CameraSettingsActivity
    }

    private fun dp(devId: String, id: String) = TuyaCloud.device(devId).dps[id]

    private fun CameraSettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachRowTheCameraSupportsSetsItsDp() {
        camera("cam1", true, *dps)
        val settings = openSettings("cam1")
        for (row in listOf(R.id.ll_gw_settings, R.id.ll_camera_led, R.id.ll_camera_mode, R.id.ll_camera_motion_tracking,
                R.id.ll_camera_floodlight, R.id.ll_camera_nightvision, R.id.ll_camera_picture)) {
            assertEquals(View.VISIBLE, settings.findViewById<View>(row).visibility)
        }
        assertTrue(settings.findViewById<SwitchButton>(R.id.sb_camera_led).isChecked)
        assertEquals("存储介质(28.61GB)", settings.text(R.id.tv_camera_storage_capacity))

        for (switch in listOf("sb_camera_led", "sb_camera_mode", "sb_camera_motion_tracking", "sb_camera_floodlight",
                "sb_camera_siren", "sb_camera_basic_private")) {
            app.click(switch)
        }
        app.waitMs(500)
        assertEquals(listOf(false, "2", true, true, true, true), listOf("101", "151", "161", "138", "159", "105").map { dp("cam1", it) })
        assertEquals("关闭夜视灯", settings.text(R.id.tv_floodlight_status))

        // Night vision: the screen shows the camera's mode, and a choice goes to the camera.
        app.click("ll_camera_nightvision")
        assertEquals("0", app.top().intent.getStringExtra("status"))
        app.click("ll_night_vision_open").waitMs(300).back()
        assertEquals("2", dp("cam1", "108"))
        assertEquals("开启", settings.text(R.id.tv_camera_nightvision))

        // Picture: a camera with the basic flip only turns its picture (the mirrors are hidden).
        app.click("ll_camera_picture")
        assertEquals(View.GONE, app.top().findViewById<View>(R.id.ll_picture_horizontal).visibility)
        app.click("ll_picture_rotating").waitMs(300).back()
        assertEquals(true, dp("cam1", "103"))
        assertEquals("旋转180°", settings.text(R.id.tv_camera_picture))
    }

    @Test
    fun theCardIsFormattedWithTheProgressTheCameraReports() {
        camera("cam1", true, *dps)
        IpcCameras.addRecord("cam1", System.currentTimeMillis() / 1000 - 3600, 60)
        val settings = openSettings("cam1")
        app.click("ll_camera_storage").waitMs(300).click("tv_camera_storage_init").waitMs(1200)
        assertEquals(true, dp("cam1", "111"))
        assertEquals(50, dp("cam1", "117"))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_progress).layoutParams.width > 0)
        app.waitMs(2000)
        assertEquals(1, dp("cam1", "110"))
        assertEquals("31250000|0|31250000", dp("cam1", "109"))
        assertTrue(IpcCameras.records("cam1").isEmpty())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSwitchTheCameraRefusesIsPutBack() {
        // Frames come with the clock, so the switch's animation takes its time.
        ShadowChoreographer.setPaused(true)
        camera("cam1", true, *dps)
        val settings = openSettings("cam1")
        TuyaCloud.deviceOnline("cam1", false)
        mark()
        app.click("sb_camera_motion_tracking").waitMs(1500)
        // Put back once, and not sent again.
        assertEquals(listOf("设置失败，请重试"), toasts())
        assertFalse(settings.findViewById<SwitchButton>(R.id.sb_camera_motion_tracking).isChecked)
    }

    @Test
    fun theUpgradeAndCloudStorageRowsReachTheirServices() {
        camera("cam1", true, *dps)
        openSettings("cam1")
        mark()
        app.click("ll_camera_update")
        TuyaCloud.deviceOnline("cam1", false)
        app.waitMs(500).click("ll_camera_update")
        assertEquals(listOf("设备不支持固件升级"), toasts())
        // The purchase is not completed: its error reaches the app.
        app.waitMs(500).click("ll_camera_add_service").waitMs(300)
        assertTrue(ShadowLog.getLogsForTag("TuyaCameraManager").any { it.msg.startsWith("errorCode = PURCHASE_NOT_COMPLETED") })
    }

    @Test
    fun theTuyaRowsAreLeftOutInRegion021AndACameraWithoutDpsShowsNone() {
        camera("cam2", true)
        val settings = openSettings("cam2", "021")
        for (row in listOf(R.id.ll_gw_settings, R.id.ll_camera_led, R.id.ll_camera_mode, R.id.ll_camera_picture)) {
            assertEquals(View.GONE, settings.findViewById<View>(row).visibility)
        }
        app.click("ll_camera_storage").waitMs(300)
        assertTrue(app.out.contains("toast 摄像头不支持SD卡功能"))
    }

    @Test
    fun deletingRemovesTheCameraFromTheBackEndAndTheTuyaHome() {
        camera("cam1", true, *dps)
        openSettings("cam1")
        app.click("tv_camera_delete").click("tv_camera_delete_confirm").waitMs(300)
        assertFalse(SmartHomeApi.hasDevice("SN-cam1"))
        assertNull(TuyaCloud.device("cam1"))
        assertTrue(app.out.contains("toast 删除成功"))
        assertEquals(listOf("MainActivity"), app.stack())
    }
}
