/*
 * Frees the BLE scan clients the system still holds for this app, for when a scan fails because the
 * system's client limit is reached: it unregisters, through the hidden IBluetoothGatt binder, every
 * client id it can reach. Where that interface can't be reached (it is hidden API) nothing happens.
 */
package com.baidu.dueros.wifi.utils;

import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Method;

public class BluetoothHackUtil {
    public static final int MAX_CLIENTS = 32;

    public static void releaseAllScanClient() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return;
            }
            Method getManager = adapter.getClass().getDeclaredMethod("getBluetoothManager");
            getManager.setAccessible(true);
            Object manager = getManager.invoke(adapter);
            if (manager == null) {
                return;
            }
            Method getGatt = manager.getClass().getMethod("getBluetoothGatt");
            Object gatt = getGatt.invoke(manager);
            if (gatt == null) {
                return;
            }
            Method unregister = gatt.getClass().getMethod("unregisterClient", int.class);
            for (int id = 0; id <= MAX_CLIENTS; id++) {
                unregister.invoke(gatt, id);
            }
        } catch (Exception e) {
            // hidden API not reachable here
        }
    }
}
