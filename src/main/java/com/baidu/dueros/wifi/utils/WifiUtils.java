/*
 * Wi-Fi facts for provisioning and LAN discovery, and when the BLE link was last closed (a new
 * connection waits a moment after that).
 */
package com.baidu.dueros.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtils {
    /** System.currentTimeMillis() of the last BLE link close, 0 before any. */
    public static long LAST_STOP_TIME = 0;

    /** Whether the phone is connected to a Wi-Fi network. */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
