// Stand-in for the Tuya Home SDK's BLE operator (closed SDK with native parts, not served): Android's Bluetooth adapter state, and a scan that finds the BLE devices waiting in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.SystemClock;

import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.BleScanResponse;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanDeviceBean;

import standin.TuyaCloud;

public class TuyaBleOperator {
    private final Object scan = new Object();

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("MissingPermission")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    /** Each waiting BLE device is reported once, a moment apart, until the timeout (ms) or stopLeScan. */
    public void startLeScan(LeScanSetting setting, BleScanResponse response) {
        stopLeScan();
        if (!isBluetoothOpened()) {
            return;
        }
        Handler main = TuyaCloud.mainHandler();
        long start = SystemClock.uptimeMillis();
        long delay = 0;
        for (TuyaCloud.Waiting w : TuyaCloud.waiting("BLE")) {
            delay += 300;
            if (delay >= setting.timeout) {
                break;
            }
            ScanDeviceBean bean = new ScanDeviceBean();
            bean.id = w.uuid;
            bean.uuid = w.uuid;
            bean.productId = w.productId;
            bean.configType = BleConfigType.CONFIG_TYPE_WIFI.getType();
            bean.address = w.address;
            bean.mac = w.mac;
            bean.deviceType = w.deviceType;
            main.postAtTime(() -> response.onResult(bean), scan, start + delay);
        }
        main.postAtTime(this::stopLeScan, scan, start + setting.timeout);
    }

    public void stopLeScan() {
        TuyaCloud.mainHandler().removeCallbacksAndMessages(scan);
    }
}
