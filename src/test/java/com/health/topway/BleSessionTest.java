/*
 * The rules of the Bluetooth session that every measurement rests on (BleUtils.getInstance, as
 * the screens call it): a repeated reading is dropped, ECG frames are rebuilt across notifications
 * and a frame too long for the buffer is dropped, and a lost device is looked for again unless the
 * screen is closing.
 */
package com.health.topway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.health.topway.base.KeyValueItem;
import com.health.topway.beans.ConnectState;
import com.health.topway.utils.BleUtils;
import com.health.topway.utils.Constants;
import com.health.topway.utils.MeasureType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BleDevice;

@RunWith(RobolectricTestRunner.class)
public class BleSessionTest {
    private final List<KeyValueItem> events = new ArrayList<>();
    private BleUtils ble;

    @Before
    public void openTheSession() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        EventBus.getDefault().register(this);
        ble = BleUtils.getInstance();
    }

    @After
    public void closeTheSession() {
        EventBus.getDefault().unregister(this);
        BleUtils.instance = null;
        BleUtils.waves.clear();
    }

    @Subscribe
    public void onEvent(KeyValueItem event) {
        events.add(event);
    }

    List<Object> values(String key) {
        List<Object> found = new ArrayList<>();
        for (KeyValueItem event : events) {
            if (event.getKey().equals(key)) {
                found.add(event.getValue());
            }
        }
        return found;
    }

    BleDevice start(MeasureType type, BleDevice device) {
        ble.setMeasureType(type);
        ble.openBle();
        return device.appear();
    }

    @Test
    public void aRepeatedTemperatureIsDroppedUntilTwoQuietSeconds() throws Exception {
        BleDevice thermometer = start(MeasureType.TEMPERATURE, new BleDevice("Belter_TP", Constants.CHARAC_SERV_TEMPERATURE,
                Constants.CHARAC_READ_TEMPERATURE, Constants.CHARAC_SEND_TEMPERATURE));
        int[] reading = {0, 0, 0, 0, 0xFF, 0, 0x0E, 0x5B};
        thermometer.notify(Constants.CHARAC_READ_TEMPERATURE, reading);
        thermometer.notify(Constants.CHARAC_READ_TEMPERATURE, reading);
        assertEquals(1, values("temperature_result").size());
        assertEquals(36.7f, (float) values("temperature_result").get(0), 0.001f);
        Thread.sleep(2100); // the session stamps readings with the wall clock
        thermometer.notify(Constants.CHARAC_READ_TEMPERATURE, reading);
        assertEquals(2, values("temperature_result").size());
    }

    @Test
    public void ecgFramesAreRebuiltAndAnOverlongOneIsDropped() {
        BleDevice recorder = start(MeasureType.ECG, new BleDevice("PC80B", Constants.CHAR_SERV_ECG, Constants.CHAR_READ_ECG));
        byte[] overlong = new byte[65];
        overlong[0] = (byte) 0xA5;
        overlong[1] = (byte) 0xDD;
        overlong[2] = 61;
        overlong[8] = 1;
        recorder.notifyInPieces(Constants.CHAR_READ_ECG, overlong);
        assertEquals(0, BleUtils.waves.size());
        byte[] wave = MeasureDevicesTest.waveFrame();
        recorder.notify(Constants.CHAR_READ_ECG, java.util.Arrays.copyOfRange(wave, 0, 5));
        recorder.notify(Constants.CHAR_READ_ECG, java.util.Arrays.copyOfRange(wave, 5, wave.length));
        assertEquals(12, BleUtils.waves.size());
        assertEquals(2048 + 40 * 11, BleUtils.waves.get(11).data);
    }

    @Test
    public void aLostDeviceIsLookedForAgainUnlessTheScreenIsClosing() {
        BleDevice thermometer = start(MeasureType.TEMPERATURE, new BleDevice("Belter_TP", Constants.CHARAC_SERV_TEMPERATURE,
                Constants.CHARAC_READ_TEMPERATURE, Constants.CHARAC_SEND_TEMPERATURE));
        assertEquals(MeasureType.TEMPERATURE, ((ConnectState) values("connect_successful").get(0)).getType());
        thermometer.disconnect();
        assertEquals(MeasureType.TEMPERATURE, ((ConnectState) values("connect_failure").get(0)).getType());
        assertTrue(thermometer.advertise());

        ble.this_isDestroyed = true;
        ble.close();
        thermometer.disconnect();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertFalse(thermometer.advertise());
    }
}
