// Stand-in for the EZVIZ SDK's Wi-Fi connector: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the phone to a device's hotspot, CONNECT_MILLIS after start on the main looper. The
 * hotspots near the phone are those put here (putHotspot, the devices' side): an unknown name
 * fails with ERROR_NOT_FOUND, a wrong password with ERROR_PASSWORD. The subclasses are the
 * SDK's ways for each Android version; here they join the same way.
 */
public abstract class WiFiConnectorAbstract {
    public static final int ERROR_PASSWORD = 2;
    public static final int ERROR_NOT_FOUND = 4;
    public static final long CONNECT_MILLIS = 1000;
    /** The device hotspots in range: SSID to password. */
    public static final Map<String, String> hotspots = new ConcurrentHashMap<>();
    private static volatile String connectedSsid;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private Context context;
    private String ssid;
    private String password;
    private WiFiConnectResultListener listener;

    public static void putHotspot(String ssid, String password) {
        hotspots.put(ssid, password);
    }

    public static void removeHotspot(String ssid) {
        if (ssid != null) {
            hotspots.remove(ssid);
            if (ssid.equals(connectedSsid)) {
                connectedSsid = null;
            }
        }
    }

    /** The hotspot the phone is on; null for none. */
    public static String connectedSsid() {
        return connectedSsid;
    }

    public void setParam(Context context, String ssid, String password) {
        this.context = context;
        this.ssid = ssid;
        this.password = password;
    }

    public void setListener(WiFiConnectResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        clock.postDelayed(() -> {
            String expected = ssid == null ? null : hotspots.get(ssid);
            if (expected == null) {
                listener.onFailure(ERROR_NOT_FOUND);
            } else if (!expected.equals(password)) {
                listener.onFailure(ERROR_PASSWORD);
            } else {
                connectedSsid = ssid;
                listener.onSuccess();
            }
        }, CONNECT_MILLIS);
    }

    /** Stops joining, and leaves the hotspot if the phone is on it. */
    public void stop() {
        clock.removeCallbacksAndMessages(null);
        if (ssid != null && ssid.equals(connectedSsid)) {
            connectedSsid = null;
        }
    }
}
