/*
 * The demo screen as the JS opens it: Bluetooth started once location and permissions are there,
 * the body-fat calculation shown on its button, and a refused permission answered with the
 * settings-or-exit choice.
 */
package com.health.topway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.widget.TextView;

import com.health.topway.utils.ScaleUtils;
import com.valmevio.smartlife.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest extends HealthTestBase {

    @Test
    public void bluetoothStartsAndTheDemoShowsACalculation() throws Exception {
        open(WELCOME, new JSONObject());
        WelcomeActivity welcome = screen(WelcomeActivity.class);
        // With location and permissions present, opening the demo registers a BLE scan callback.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // Tapping bt_back shows the demo result; weight, fat and BMI are fixed (78 / 1.7² ≈ 26.99,
        // shown as 27.0), while the water rate comes from a calculator given 170, 78, 1, 35 and
        // 430 and is passed through roundToFloat(1, …).
        tap("bt_back");
        scale.bodyfat.algorithm.BodyFatCalculator calculator = new scale.bodyfat.algorithm.BodyFatCalculator();
        calculator.setUserData(170, 78, (byte) 1, 35, 430);
        String shown = ((TextView) welcome.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(shown, shown.startsWith("weight:78.0,fat:34.9,waterRate:" + ScaleUtils.roundToFloat(1, calculator.getWaterRate()) + ",bmr:"));
        assertTrue(shown, shown.contains(",bmi:27.0,"));

        // After the screen finishes, no scan callback is left, so the scan stops along with it.
        welcome.finish();
        app.follow();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aRefusedPermissionOffersSettingsOrExit() throws Exception {
        // With the screen's permissions denied, the logged request starts with the camera;
        // refusing it opens the settings-or-exit dialog, and that dialog's negative button
        // finishes the screen.
        shadowOf(BaseApplication.getApplicationInstance()).denyPermissions(SCREEN_PERMISSIONS);
        open(WELCOME, new JSONObject());
        assertTrue(app.out.stream().anyMatch(line -> line.startsWith("permissions [android.permission.CAMERA")));
        app.deny();
        AlertDialog settings = (AlertDialog) dialog();
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.follow();
        assertTrue(app.out.contains("finish com.health.topway.WelcomeActivity"));
    }

    @Test
    public void locationOffAsksToOpenTheSettings() throws Exception {
        // With location off, a dialog titled "打开定位" (turn on location) appears, and its positive
        // button starts the system location settings outside the app.
        gps(false);
        open(WELCOME, new JSONObject());
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("打开定位", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow();
        assertTrue(app.out.contains("start android.settings.LOCATION_SOURCE_SETTINGS (outside the app)"));
    }
}
