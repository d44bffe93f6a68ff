/*
 * The camera settings screen as an EZVIZ camera's live view opens it (its settings button, for the
 * camera's owner): the device info from the back end, renaming (and its rules), the room chosen on
 * the rooms screen, the device info and FAQ screens, the LED and often-used switches, the card's
 * format, deleting; what the back end refuses, and a renewed token.
 */
package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.videogo.openapi.EZOpenSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.SmartHomeApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * The process id keeps user names and serials apart from other test processes. serials counts
     * this process's tests, so each test gets its own serial and home id (901, 902, …).
     */
    static final String USER = "s" + ProcessHandle.current().pid();
    private static int serials;
    StandInServer server;
    AppDriver app;
    String sn;
    int home;
    EzvizCameraDetailsActivity liveView;

    @Before
    public void start() {
        // Each test starts a server and registers the camera with the back end under USER. It also
        // registers the camera with EZOpenSDK with card status 0 and its verify code. It then
        // launches the app and reports the launcher as done.
        server = StandInServer.start();
        sn = "S" + (++serials) + "X" + ProcessHandle.current().pid();
        home = 900 + serials;
        SmartHomeApi.addDevice(sn, "门口", USER, 11, "V5.3.0", "CS-C6N");
        EZOpenSDK.putDevice(sn, 0);
        EZOpenSDK.device(sn).verifyCode = "ABCDEF";
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    @After
    public void close() {
        app.finishAll();
        EZOpenSDK.removeDevice(sn);
    }

    /** JS opens the live view; its settings button opens the settings. */
    CameraSettingsActivity openSettings() throws Exception {
        // ccdtHost points the screens at this test's server, and the token t-<serial> marks the
        // requests they send.
        JSONObject params = new JSONObject().put("deviceSerial", sn).put("verifyCode", "ABCDEF").put("token", "t-" + sn)
                .put("ccdtHost", server.baseUrl()).put("deviceName", "门口").put("roomName", "").put("userId", USER)
                .put("homeId", home).put("userFlag", 0);
        // startNativeView takes the activity's class name and the params. The live view gets a
        // second to open before its settings button is tapped.
        app.js("NativeUtils", "startNativeView", new JSONArray().put(EzvizCameraDetailsActivity.class.getName()).put(params).toString());
        app.waitMs(1000);
        liveView = (EzvizCameraDetailsActivity) app.top();
        app.click("rl_bar_right").waitMs(500);
        return (CameraSettingsActivity) app.top();
    }

    /** This test's requests to that path (each carries the test's token). */
    List<StandInServer.Request> posted(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            // Matching the token as well as the path leaves out requests sent with any other
            // token, such as a renewed one.
            if (request.path.equals(path) && ("t-" + sn).equals(request.header("token"))) {
                found.add(request);
            }
        }
        return found;
    }

    boolean toasted(String text) {
        // Toasts are looked up as lines of the form 'toast <text>' in the driver's output.
        return app.out.contains("toast " + text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCameraIsRenamedMovedDescribedAndItsSwitchesSet() throws Exception {
        CameraSettingsActivity settings = openSettings();
        // Opening the settings fetches the device info at once, using the token from the live
        // view's params.
        assertEquals("t-" + sn, posted("/device/deviceInfo").get(0).header("token"));
        assertEquals("门口", text(settings, R.id.tv_camera_title));

        // Renamed: the back end, this screen and the live view below it have the new name.
        app.click("ll_camera_title").text("et_camera_title", "前门2号").click("tv_camera_title_confirm").waitMs(300);
        assertTrue(toasted("修改成功"));
        assertEquals("前门2号", posted("/device/updateDeviceInfo").get(0).param("name"));
        assertEquals("前门2号", text(settings, R.id.tv_camera_title));
        assertEquals("前门2号", text(liveView, R.id.tv_bar_title));

        // Moved: the rooms screen lists the home's rooms; saving with none picked is refused.
        SmartHomeApi.addRoom(home, "客厅");
        // addRoom returns the room's id. The bedroom, added second, is row 1 of the rooms list.
        int bedroom = SmartHomeApi.addRoom(home, "卧室");
        app.click("ll_camera_location").waitMs(300);
        assertEquals("CameraRoomsActivity", app.stack().get(app.stack().size() - 1));
        // Saving with no row picked is refused with a toast.
        app.click("rl_bar_right").waitMs(500);
        assertTrue(toasted("房间不存在"));
        // Row 1 is picked and saved, and the rooms screen closes back to the settings.
        app.row("rv_camera_rooms", 1, null).click("rl_bar_right").waitMs(300);
        assertTrue(toasted("设置成功"));
        assertEquals(settings, app.top());
        assertEquals("卧室", text(settings, R.id.tv_camera_position));
        assertEquals("卧室", liveView.getIntent().getStringExtra("roomName"));
        assertEquals(String.valueOf(home), posted("/scene/setRoom").get(1).param("homeId"));
        // Opened again, the rooms screen marks the room the back end now has the camera in.
        app.click("ll_camera_location").waitMs(300);
        // The rooms screen receives the id that addRoom returned for the bedroom; -1 here would
        // mean the extra was missing.
        assertEquals(bedroom, app.top().getIntent().getIntExtra("roomId", -1));
        app.back();

        app.click("ll_camera_info");
        assertEquals("CS-C6N", text(app.top(), R.id.tv_camera_model));
        assertEquals("V5.3.0", text(app.top(), R.id.tv_camera_version));
        assertEquals(sn, text(app.top(), R.id.tv_camera_serial));
        app.back();
        app.click("ll_camera_questions");
        assertEquals("常见问题", text(app.top(), R.id.tv_bar_title));
        // The FAQ screen loads a fixed page into its WebView.
        assertEquals("https://www.baidu.com/", shadowOf((WebView) app.top().findViewById(R.id.webView)).getLastLoadedUrl());
        app.back();

        // The LED off, remembered for the camera; the camera marked as often used.
        app.click("sb_camera_led").waitMs(500);
        // Turning the LED off sends closeIndicatorLight, and the back end now holds the LED off.
        // The phone stores false under the serial, with true as the default when nothing is
        // stored.
        assertEquals("closeIndicatorLight", posted("/device/deviceControl").get(0).param("command"));
        assertFalse(SmartHomeApi.ledOn(sn));
        assertEquals(false, new SharedPreferencesHelper(settings).get(sn, true));
        app.click("sb_common_dev").waitMs(500);
        StandInServer.Request often = posted("/device/setOftenFlag").get(0);
        // Often-used is sent as "1" together with the room chosen above, so this part depends on
        // the earlier move.
        assertEquals("1", often.param("oftenFlag"));
        assertEquals(String.valueOf(bedroom), often.param("roomId"));
        // Opened again, the settings show both as the back end and the phone keep them.
        app.back();
        // Back returns to the live view, whose settings button opens a fresh settings screen. The
        // 800 ms wait gives it time to load both switches.
        app.click("rl_bar_right").waitMs(800);
        assertTrue(((SwitchButton) app.top().findViewById(R.id.sb_common_dev)).isChecked());
        assertFalse(((SwitchButton) app.top().findViewById(R.id.sb_camera_led)).isChecked());
    }

    @Test
    public void aNameMustBeGivenShortAndOfLettersDigitsOrChineseOnly() throws Exception {
        openSettings();
        // (A button takes one tap each half second.)
        app.click("ll_camera_title").click("tv_camera_title_confirm").waitMs(500);
        // The rename dialog opens with an empty field, and confirming it as it is gets refused.
        assertTrue(toasted("设备名称不能为空"));
        // Nine Chinese characters are one more than the eight-character limit.
        app.text("et_camera_title", "一二三四五六七八九").click("tv_camera_title_confirm").waitMs(500);
        assertTrue(toasted("设备名称最多为16个字符或8个汉字"));
        // The letters alone would pass, but the space is not a letter, digit or Chinese character.
        app.text("et_camera_title", "front door").click("tv_camera_title_confirm").waitMs(500);
        assertTrue(toasted("设备名称只能为数字、字母、汉字"));
        // Exactly eight Chinese characters pass, and this is the only name sent.
        app.text("et_camera_title", "一二三四五六七八").click("tv_camera_title_confirm").waitMs(300);
        assertEquals(1, posted("/device/updateDeviceInfo").size());
        assertEquals("一二三四五六七八", posted("/device/updateDeviceInfo").get(0).param("name"));
        // Cancelled, nothing is sent.
        app.waitMs(500).click("ll_camera_title").text("et_camera_title", "后门").click("tv_camera_title_cancel").waitMs(300);
        // The 500 ms wait keeps the cancel's dialog out of the half-second window after the
        // previous confirm.
        assertEquals(1, posted("/device/updateDeviceInfo").size());
    }

    @Test
    public void theCardIsFormattedWithItsProgressShown() throws Exception {
        // 25 recordings of two minutes (256 KB a second) take 750 MB of the 32 GB card; the row
        // shows the space left.
        EZOpenSDK.putRecords(sn, Calendar.getInstance(), 120, 25);
        CameraSettingsActivity settings = openSettings();
        app.waitMs(300);
        assertEquals("健康状态良好", text(settings, R.id.tv_camera_storage_status));
        // Worked example: 25 × 120 s × 256 KB = 768,000 KB = 750 MB. 32 GB is 32,768 MB, and
        // 32,768 − 750 = 32,018 MB, which is about 31.27 GB.
        assertEquals("存储介质(31.27GB)", text(settings, R.id.tv_camera_storage_capacity));
        app.click("ll_camera_storage").waitMs(500);
        // 3 s after the format starts, it is still running and the label shows its progress. After
        // 8 s more, the label is cleared.
        app.click("tv_camera_storage_init").waitMs(3000);
        assertTrue(text(settings, R.id.tv_camera_storage_init).startsWith("正在格式化-已完成"));
        app.waitMs(8000);
        assertEquals("", text(settings, R.id.tv_camera_storage_init));
        // The format removed the recordings, so the row shows the full 32.00 GB and the card's
        // first status entry reads 0.
        assertEquals("存储介质(32.00GB)", text(settings, R.id.tv_camera_storage_capacity));
        assertEquals(0, EZOpenSDK.getInstance().getStorageStatus(sn).get(0).getStatus());
    }

    @Test
    public void deletingUnbindsTheCameraAndClosesItsScreens() throws Exception {
        openSettings();
        // Cancelling the prompt keeps the device on the back end. The 500 ms wait lets the next
        // tap on delete through.
        app.click("tv_camera_delete").click("tv_camera_delete_cancel").waitMs(500);
        assertTrue(SmartHomeApi.hasDevice(sn));
        app.click("tv_camera_delete").click("tv_camera_delete_confirm").waitMs(300);
        assertTrue(toasted("删除成功"));
        assertFalse(SmartHomeApi.hasDevice(sn));
        // Deleting finishes both camera screens, which leaves only MainActivity on the stack.
        assertEquals(List.of("MainActivity"), app.stack());
    }

    @Test
    public void aCameraTheBackEndDoesNotKnowHasNoInfoForTheRowsThatNeedIt() throws Exception {
        // The prefixed serial is registered with EZOpenSDK but not with the back end, so the
        // stream can play while device info fails.
        sn = "UNKNOWN" + sn;
        EZOpenSDK.putDevice(sn, 0);
        EZOpenSDK.device(sn).verifyCode = "ABCDEF";
        openSettings();
        app.waitMs(300);
        assertTrue(toasted("设备不存在"));
        app.click("ll_camera_location").waitMs(300);
        // Location needs the device info, so the tap fetches it again and fails, and the rooms
        // screen does not open. That makes two deviceInfo requests in all.
        assertTrue(toasted("获取设备信息失败"));
        assertEquals("CameraSettingsActivity", app.stack().get(app.stack().size() - 1));
        assertEquals(2, posted("/device/deviceInfo").size());
    }

    @Test
    public void aSwitchTheBackEndRefusesIsPutBackAndNotSentAgain() throws Exception {
        sn = "UNKNOWN" + sn;
        EZOpenSDK.putDevice(sn, 0);
        EZOpenSDK.device(sn).verifyCode = "ABCDEF";
        // With the same unknown serial, the back end refuses the LED command. The switch turns
        // back on within 1.5 s, and turning it back sends no second command.
        SwitchButton led = openSettings().findViewById(R.id.sb_camera_led);
        app.click("sb_camera_led").waitMs(1500);
        assertTrue(led.isChecked());
        assertEquals(1, posted("/device/deviceControl").size());
    }

    @Test
    public void aTokenTheBackEndRenewsIsKeptForTheNextSignIn() throws Exception {
        // The back end answers the old token with a new one. After the settings open, the token
        // the phone stores is the new one.
        SmartHomeApi.renewToken("t-" + sn, "t2-" + sn);
        CameraSettingsActivity settings = openSettings();
        app.waitMs(300);
        assertEquals("t2-" + sn, new SharedPreferencesHelper(settings).get("token", ""));
    }
}
