// Stand-in for the EZVIZ SDK's Wi-Fi connector (the phone joining a device's hotspot): the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the hotspot named by setParam. The hotspots around the phone are those the devices'
 * stand-ins put up (SSID to password); joining takes a second, then the listener hears onSuccess,
 * or onFailure with ERROR_NOT_FOUND (no such hotspot) or ERROR_PASSWORD (it refused the password).
 */
public abstract class WiFiConnectorAbstract {
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_PASSWORD = 2;
    /** The device hotspots in range: SSID to password. */
    public static final Map<String, String> hotspots = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private WiFiConnectResultListener listener;
    private Runnable joining;

    public void setParam(Context context, String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public void setListener(WiFiConnectResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        joining = () -> {
            joining = null;
            String expected = hotspots.get(ssid);
            if (listener == null) {
                return;
            }
            if (expected == null) {
                listener.onFailure(ERROR_NOT_FOUND);
            } else if (!expected.equals(password)) {
                listener.onFailure(ERROR_PASSWORD);
            } else {
                listener.onSuccess();
            }
        };
        handler.postDelayed(joining, 1000);
    }

    /** Gives up joining; the listener hears nothing more. */
    public void stop() {
        if (joining != null) {
            handler.removeCallbacks(joining);
            joining = null;
        }
    }
}
