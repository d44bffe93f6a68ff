/*
 * The measuring screen as the JS opens it (NativeUtils.startNativeView with doctorId and
 * healthMemberId): the doctor's users from the back end, a first user created when there are none,
 * a thermometer reading shown, graded, uploaded and reported.
 */
package com.health.topway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.health.topway.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import standin.BleDevice;
import standin.HealthApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeasureScreenTest extends HealthTestBase {
    /**
     * Path of the doctor's user-list call; the tests count, wait on and answer requests to it by
     * this path.
     */
    static final String LIST = "/api/health/get_doctor_user_list";

    @Test
    public void withoutADoctorNothingIsLoaded() throws Exception {
        // An empty parameter object carries no doctorId, so the screen toasts a parameter error
        // and never requests the list; the 300 ms wait gives any request time to appear before the
        // emptiness check.
        open(MEASURE, new JSONObject());
        app.waitMs(300);
        assertTrue(toasted("参数传递错误！"));
        assertTrue(requests(LIST).isEmpty());
    }

    @Test
    public void aDoctorWithoutUsersCreatesOneWhoIsThenMeasured() throws Exception {
        // openMeasure with null passes no healthMemberId, so the user shown depends only on the
        // list reply.
        MeasureActivity measure = openMeasure(null);
        // An empty list makes the screen toast that a user must be created first and open the user
        // form, which receives the same doctorId.
        replied(LIST, 0);
        assertTrue(toasted("用户列表为空，请先创建用户！"));
        UserInfoActivity form = (UserInfoActivity) app.top();
        assertEquals(doctorId, form.getIntent().getIntExtra("doctorId", -1));

        app.text("et_name", "张三");
        app.click("radio_0");
        app.text("et_age", "30");
        app.text("et_height", "170");
        app.text("et_weight", "65");
        // Counting list requests before the tap lets the later replied calls name the reload after
        // registration (index listed) and the one after going back (listed + 1).
        int listed = requests(LIST).size();
        tap("bt_add");
        StandInServer.Request register = requests("/api/health/user_register", 1).get(0);
        JSONObject sent = new JSONObject(register.body);
        // The registration body carries the doctor's id as doctor_id, which ties the new user to
        // the doctor the measuring screen was opened for.
        assertEquals(doctorId, sent.getInt("doctor_id"));
        assertEquals("张三", sent.getString("name"));
        replied(LIST, listed);
        tap("bt_back");
        replied(LIST, listed + 1);

        // Back on the measuring screen the new user is current, the temperature item is shown and
        // a BLE scan callback is registered, so measuring has started.
        assertEquals(MeasureActivity.class, app.top().getClass());
        assertEquals("张三", text(measure, R.id.tv_current_user));
        assertEquals("体温检测", text(measure, R.id.tv_item_name));
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aTemperatureIsShownGradedUploadedAndReported() throws Exception {
        long member = registerUser("李四", 1, 40, 160, 55);
        // Passing the registered member's id as a string makes that user current once the first
        // list reply arrives.
        MeasureActivity measure = openMeasure(String.valueOf(member));
        replied(LIST, 0);
        assertEquals("李四", text(measure, R.id.tv_current_user));

        // The device advertises this name with the thermometer's service and its read and write
        // characteristics; once it appears, the screen connects and subscribes to the read
        // characteristic.
        BleDevice thermometer = new BleDevice("Belter_TP 01", Constants.CHARAC_SERV_TEMPERATURE,
                Constants.CHARAC_READ_TEMPERATURE, Constants.CHARAC_SEND_TEMPERATURE).appear();
        app.follow();
        assertTrue(thermometer.notifying(Constants.CHARAC_READ_TEMPERATURE));
        assertEquals("设备已连接", text(measure, R.id.tv_connect_tips));
        // A single notification on the read characteristic carries the whole reading; app.follow
        // lets the screen's queued work run before the checks.
        thermometer.notify(Constants.CHARAC_READ_TEMPERATURE, 0, 0, 0, 0, 0xFF, 0, 0x0E, 0xA6);
        app.follow();

        // The reading is graded "偏高" (high) against the 36~37 ℃ band shown beside it, and the
        // screen writes a byte sequence back to the device.
        assertEquals("37.5 ℃", text(measure, R.id.tv_temperature));
        assertEquals("偏高", text(measure, R.id.tv_temperature_type));
        assertEquals("36~37 ℃", text(measure, R.id.tv_temperature_standard));
        assertArrayEquals(BleDevice.bytes(0x02, 0x20, 0xDD, 0x02, 0xFD, 0x29, 0x2B), thermometer.lastWritten());
        // The upload names the check type and gives the user as a string id; the record id from
        // its reply lands in the ear-temperature field of Health's shared upload item.
        JSONObject upload = new JSONObject(requests("/api/health/check_data_upload", 1).get(0).body);
        assertEquals("temperature", upload.getString("checkType"));
        assertEquals(37.5, upload.getDouble("temperature"), 0.001);
        assertEquals(String.valueOf(member), upload.getString("userId"));
        // That id is filled asynchronously, so the test polls until the field leaves "0" and then
        // checks the server's record for the same temperature.
        until("the upload's id", () -> !Health.getInstance().mUploadTestItem.getEar_temperature().equals("0"));
        String recordId = Health.getInstance().mUploadTestItem.getEar_temperature();
        assertEquals(37.5, HealthApi.record(recordId).get("temperature").getAsDouble(), 0.001);

        // Stopping sends a report whose item carries the stored record id under ear_temperature;
        // after the success toast the shared field is back at "0".
        tap("bt_stop");
        JSONObject report = new JSONObject(requests("/api/health/add_health_report", 1).get(0).body);
        assertEquals(member, report.getLong("userId"));
        assertEquals(recordId, report.getJSONObject("item").getString("ear_temperature"));
        until("the report's reply", () -> toasted("检测报告已生成"));
        assertEquals("0", Health.getInstance().mUploadTestItem.getEar_temperature());
    }

    @Test
    public void theFirstUserIsSelectedWhenNoneIsNamed() throws Exception {
        registerUser("吴七", 1, 30, 160, 55);
        MeasureActivity measure = openMeasure(null);
        replied(LIST, 0);
        // No member id was passed, so a filled weight range after opening the body-fat item shows
        // that the only registered user was picked.
        tap("bt_body_fat");
        assertEquals("47.4~61.2 kg", text(measure, R.id.tv_weight_standard));
    }

    @Test
    public void aMeasurementButtonBeforeBluetoothStartsIsIgnored() throws Exception {
        // With location off, Bluetooth does not start; the 600 ms wait lets the list load, and the
        // body-fat click still leaves currentType null.
        gps(false);
        registerUser("周十", 0, 30, 170, 65);
        MeasureActivity measure = openMeasure(null);
        replied(LIST, 0);
        app.waitMs(600);
        measure.findViewById(R.id.bt_body_fat).performClick();
        assertEquals(null, measure.currentType);
    }

    @Test
    public void stopWithNothingMeasuredMakesNoReport() throws Exception {
        registerUser("王五", 0, 50, 175, 80);
        openMeasure(null);
        replied(LIST, 0);
        // With no reading taken, stop only toasts that there is no data and sends no report.
        tap("bt_stop");
        assertTrue(toasted("还没有测量数据，无法生成报告"));
        assertTrue(requests("/api/health/add_health_report").isEmpty());
    }

    @Test
    public void theScreenIsLaidOutOnTheWidthOfItsDesign() throws Exception {
        MeasureActivity measure = openMeasure(null);
        replied(LIST, 0);
        // The title bar's height scales from a 1080-pixel-wide design as 130 × width / 1080, for
        // example 130 px at width 1080 and 65 px at 540, checked to within one pixel.
        int width = measure.getResources().getDisplayMetrics().widthPixels;
        View titleBar = (View) measure.tv_item_name.getParent();
        assertEquals(130f * width / 1080, titleBar.getLayoutParams().height, 1f);
    }

    @Test
    public void withoutLocationBluetoothWaitsAndCancellingCloses() throws Exception {
        gps(false);
        registerUser("陈八", 0, 30, 170, 65);
        MeasureActivity measure = openMeasure(null);
        replied(LIST, 0);
        // Without location the measurement is held pending and no scan starts; the dialog's
        // negative button declines turning location on.
        assertTrue(measure.pendingMeasure);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.follow();
        assertTrue(toasted("未打开定位，无法使用蓝牙检测"));
        // The finish is checked after 3.1 s of clock, so the screen closes some time after the
        // toast rather than together with it.
        app.waitMs(3100);
        assertTrue(app.out.contains("finish " + MEASURE));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndARefusalCloses() throws Exception {
        // With the adapter disabled, the screen starts the system enable-Bluetooth request;
        // answering RESULT_CANCELED gives a toast and, after the same delay, a finish.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        registerUser("林九", 1, 30, 160, 50);
        MeasureActivity measure = openMeasure(null);
        replied(LIST, 0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, app.waitingOutside().getAction());
        app.answerOutside(Activity.RESULT_CANCELED, null);
        assertTrue(toasted("未打开蓝牙，无法检测"));
        app.waitMs(3100);
        assertTrue(app.out.contains("finish " + MEASURE));
    }
}
