/*
 * The older camera settings screen's jobs, opened by JS through NativeUtils: its rows filled from
 * the back end, the saved switches and the EZVIZ card state; renaming; the LED and the record-to-STB
 * switches; the room chosen on the room screen; the device info screen; the card set-up, which
 * formats the card and whose outcome the storage row shows; deleting; and the result it gives back
 * when left.
 */
package com.valmevio.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.utils.ActivityControlUtils;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.videogo.openapi.EZOpenSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SmartHomeApi;
import standin.StandInServer;

/**
 * Every test gets its own camera serial, home id and fresh server, opens the settings screen from
 * JS, then checks the requests the server received, the rows shown, the saved preferences and the
 * screens started, which the app reports as lines in app.out.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingJobsTest {
    /**
     * Passed as a plain class name to startNativeView, so the screen is found by name, as JS asks
     * for it.
     */
    static final String SETTINGS = "com.valmevio.smartlife.CameraSettingActivity";
    /**
     * Built from the JVM's process id, so pid 4242 gives "c4242"; every test in one run shares it.
     */
    static final String USER_ID = "c" + ProcessHandle.current().pid();
    /**
     * Static, so it keeps counting across the tests of one run; each setup step raises it before
     * use.
     */
    private static int serials;

    StandInServer server;
    AppDriver app;
    String sn;
    int home;

    @Before
    public void startTheApp() {
        server = StandInServer.start();
        // With serials at 1 this gives "E000000001": the number is zero-padded to nine digits.
        sn = String.format("E%09d", ++serials);
        // The first test uses home 31 and the next 32, so preferences keyed by home id differ
        // between tests.
        home = 30 + serials;
        // The back end's record of the camera: its name is what the name row shows, and type 11
        // and version V5.3.0 come back in the device info screen's extras and the delete request.
        SmartHomeApi.addDevice(sn, "客厅摄像机", USER_ID, 11, "V5.3.0");
        // The camera is on the EZVIZ account with one card, not formatted.
        EZOpenSDK.putDevice(sn, 2);
        // Set before launch so the app's back end calls reach this test's server.
        BaseApplication.basePreferences.setBaseHttpServer(server.baseUrl());
        // launcherDone moves from the splash screen to the React screen, so startNativeView later
        // arrives there.
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    @After
    public void closeTheApp() {
        // Finishing every screen, dropping the EZOpenSDK entry and clearing the list kept by
        // ActivityControlUtils stops one test's state from reaching the next.
        app.finishAll();
        EZOpenSDK.removeDevice(sn);
        ActivityControlUtils.getInstance().activities.clear();
    }

    /** JS opens the camera's settings. */
    Activity openSettings() throws Exception {
        // The name and empty room here differ from the back end's, so a name row showing the back
        // end name shows it came from the deviceInfo request, not from these params.
        JSONObject params = new JSONObject().put("deviceSerial", sn).put("deviceName", "摄像机").put("roomName", "")
                .put("userId", USER_ID).put("homeId", home).put("token", "tk-3");
        app.js("NativeUtils", "startNativeView", new JSONArray().put(SETTINGS).put(params).toString());
        // Gives the deviceInfo request and the card status time to come back before the rows are
        // read.
        app.waitMs(300);
        return app.top();
    }

    String value(int rowId) {
        // Every row is the same included layout, so the value is found by the shared id
        // setting_value inside the row's own id.
        return ((TextView) app.top().findViewById(rowId).findViewById(R.id.setting_value)).getText().toString();
    }

    Switch switchOf(int rowId) {
        return app.top().findViewById(rowId).findViewById(R.id.switch_view);
    }

    List<StandInServer.Request> posted(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            // Keeps requests on this path whose sn is this test's serial or which carry no sn at
            // all, so calls that send no sn are still found.
            if (request.path.equals(path) && (sn.equals(request.param("sn")) || request.param("sn") == null)) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void jsOpensTheSettingsFilledFromTheBackEndTheSavedSwitchesAndTheCard() throws Exception {
        openSettings();
        // The userId parameter and the token header both come from the params JS passed.
        StandInServer.Request info = posted("/device/deviceInfo").get(0);
        assertEquals(USER_ID, info.param("userId"));
        assertEquals("tk-3", info.header("token"));
        assertEquals("客厅摄像机", value(R.id.set_name_view));
        assertEquals("未格式化", value(R.id.set_storage_view));
        // With nothing saved yet, the LED switch starts on and the record-to-STB switch starts
        // off.
        assertTrue(switchOf(R.id.set_led_view).isChecked());
        assertFalse(switchOf(R.id.set_video_view).isChecked());

        // Turning the LED off posts closeIndicatorLight, changes the back end's state and saves
        // the switch with the serial itself as the key; reading it with default true and getting
        // false shows the write happened.
        switchOf(R.id.set_led_view).performClick();
        app.waitMs(300);
        assertEquals("closeIndicatorLight", posted("/device/deviceControl").get(0).param("command"));
        assertTrue(app.out.contains("toast 设置成功"));
        assertFalse(SmartHomeApi.ledOn(sn));
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(app.top());
        assertEquals(false, prefs.get(sn, true));

        switchOf(R.id.set_video_view).performClick();
        // Turning on record-to-STB stores this serial under a key built from the home id, for
        // example "homeId31_first_camera_sn" for home 31.
        assertEquals(sn, prefs.get("homeId" + home + "_first_camera_sn", ""));

        // The mode row opens a dialog, which is dismissed so the next click reaches the settings
        // screen.
        app.click("set_mode_view");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        app.click("set_info_view");
        // The info screen gets model, sn and version from the back end record; JS passed no model.
        assertTrue(app.out.contains("start com.valmevio.smartlife.DeviceInfoActivity {model=11, sn=" + sn + ", version=V5.3.0}"));
        ListView rows = app.top().findViewById(R.id.device_info_listview);
        // Position 1 of the info list is the model row.
        View model = rows.getAdapter().getView(1, null, rows);
        assertEquals("型号", ((TextView) model.findViewById(R.id.item_device_info)).getText().toString());
        assertEquals("11", ((TextView) model.findViewById(R.id.item_device_value)).getText().toString());
        // Returns to the settings screen for the storage row.
        app.click("titlebar_left");

        // The card isn't formatted: the storage row offers its set-up.
        app.click("set_storage_view");
        assertEquals("储存卡初始化", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        // In these dialogs the button with id btn_cancel is the one that goes ahead; here it opens
        // the card set-up for card index 0.
        app.click("btn_cancel");
        assertTrue(app.out.contains("start com.valmevio.smartlife.InitializationActivity {deviceSerial=" + sn + ", index=0}"));
    }

    String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    /**
     * Reads the status line of the card set-up screen, which is on top once the storage dialog is
     * confirmed.
     */
    String initState() {
        return ((TextView) app.top().findViewById(R.id.tv_init_state)).getText().toString();
    }

    @Test
    public void theCardIsInitialisedAndTheSettingsShowItsNewStateOnReturn() throws Exception {
        Activity settings = openSettings();
        // Confirming the dialog opens the set-up screen, and formatting is already under way when
        // it is first read.
        app.click("set_storage_view").click("btn_cancel");
        assertEquals("正在格式化", initState());
        // Waits past EZOpenSDK's format time plus 1500 ms before the outcome is read.
        app.waitMs(EZOpenSDK.FORMAT_MILLIS + 1500);
        assertEquals("初始化成功", initState());
        assertTrue(app.out.contains("toast 初始化成功"));

        // Leaving the set-up screen brings back the same settings instance, which reads the card
        // state again for its storage row.
        app.click("titlebar_left").waitMs(300);
        assertEquals(settings, app.top());
        assertEquals("健康状况良好", value(R.id.set_storage_view));
        // An initialised card is offered a new format, with a warning.
        app.click("set_storage_view");
        assertEquals("温馨提示", dialogTitle());
        app.click("btn_cancel");
        assertEquals("正在格式化", initState());
    }

    @Test
    public void aCameraLeavingTheAccountWhileFormattingFailsAndItsCardStaysUninitialised() throws Exception {
        openSettings();
        app.click("set_storage_view").click("btn_cancel");
        // Removing the camera from EZOpenSDK while it formats makes the format fail within 1500
        // ms.
        EZOpenSDK.removeDevice(sn);
        app.waitMs(1500);
        assertEquals("初始化失败，请重试", initState());
        app.click("titlebar_left").waitMs(300);
        // A failed format leaves the card as it was, so the row and the dialog are the first-time
        // ones again.
        assertEquals("未格式化", value(R.id.set_storage_view));
        app.click("set_storage_view");
        assertEquals("储存卡初始化", dialogTitle());
    }

    @Test
    public void theNewNameAndTheRoomChosenAreSavedAndGivenBackWhenLeaving() throws Exception {
        // Two rooms in this home, in this order, so list position 1 below is the second.
        SmartHomeApi.addRoom(home, "客厅");
        SmartHomeApi.addRoom(home, "卧室");
        Activity settings = openSettings();

        // text() fills the name dialog's edit box, and confirming sends it as the name parameter
        // of updateDeviceInfo.
        app.click("set_name_view").text("dialog_edt_msg", "阳台摄像机").click("btn_cancel").waitMs(300);
        assertEquals("阳台摄像机", posted("/device/updateDeviceInfo").get(0).param("name"));
        assertTrue(app.out.contains("toast 修改成功"));
        assertEquals("阳台摄像机", value(R.id.set_name_view));

        app.click("set_location_view").waitMs(300);
        assertEquals("SelectRoomActivity", app.top().getClass().getSimpleName());
        ListView rooms = app.top().findViewById(R.id.select_room_listview);
        assertEquals(2, rooms.getAdapter().getCount());
        // Selects the second room; titlebar_right then confirms the choice.
        rooms.performItemClick(null, 1, 1);
        app.click("titlebar_right").waitMs(300);
        // setRoom carries the room's name and the home id the settings screen got from JS.
        StandInServer.Request setRoom = posted("/scene/setRoom").get(0);
        assertEquals("卧室", setRoom.param("roomName"));
        assertEquals(String.valueOf(home), setRoom.param("homeId"));
        assertTrue(app.out.contains("toast 设置成功"));
        assertEquals(settings, app.top());
        assertEquals("卧室", value(R.id.set_location_view));

        // A back key on the settings screen finishes it with RESULT_OK and the changed name and
        // room, which the caller gets back; follow() lets the finish run.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.follow();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals("阳台摄像机", result.getStringExtra("deviceName"));
        assertEquals("卧室", result.getStringExtra("roomName"));
    }

    @Test
    public void deletingUnbindsTheCameraAndClosesTheSettings() throws Exception {
        Activity settings = openSettings();
        app.click("delete_device_btn");
        assertEquals("删除设备", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        app.click("btn_cancel").waitMs(300);
        StandInServer.Request delete = posted("/device/deviceDel").get(0);
        // The delete request carries device type 11 from the back end record.
        assertEquals("11", delete.param("deviceType"));
        assertTrue(app.out.contains("toast 删除成功"));
        assertTrue(settings.isFinishing());
        // Confirming deletion both finishes the settings screen and removes the camera from the
        // back end.
        assertFalse(SmartHomeApi.hasDevice(sn));
    }

    @Test
    public void withoutACardStatusTheStorageAsksForACardAndAHomeWithoutRoomsFails() throws Exception {
        // Without an EZOpenSDK entry there is no card status, so the storage row asks for a card
        // and a click only shows a toast.
        EZOpenSDK.removeDevice(sn);
        openSettings();
        assertEquals("请插入存储卡", value(R.id.set_storage_view));
        app.click("set_storage_view");
        assertTrue(app.out.contains("toast 请先插入存储卡"));

        // No rooms were added for this home, so the room request fails, a toast says so and the
        // room screen opens with an empty list.
        app.click("set_location_view").waitMs(300);
        assertTrue(app.out.contains("toast 获取房间失败"));
        assertEquals(0, ((ListView) app.top().findViewById(R.id.select_room_listview)).getAdapter().getCount());
    }
}
