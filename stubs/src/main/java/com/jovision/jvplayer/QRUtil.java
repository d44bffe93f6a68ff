// Stand-in for the Jovision player library's QR helper (com.jovision.jvplayer, a native JNI library in no registry).
package com.jovision.jvplayer;

import java.nio.charset.StandardCharsets;

/** The Wi-Fi QR text a camera scans to join the router. */
public class QRUtil {
    /**
     * The network as "WIFI:T:WPA;S:<ssid>;P:<password>;;" ("T:nopass" and no P for an open one),
     * with \ ; , : and " escaped by a backslash; empty when the SSID is empty or over 32 bytes, or
     * the password over 63 characters, which no Wi-Fi network has.
     */
    public static String wifiConfigQRStr(String ssid, String password) {
        if (ssid == null || ssid.isEmpty() || ssid.getBytes(StandardCharsets.UTF_8).length > 32
                || password != null && password.length() > 63) {
            return "";
        }
        if (password == null || password.isEmpty()) {
            return "WIFI:T:nopass;S:" + escape(ssid) + ";;";
        }
        return "WIFI:T:WPA;S:" + escape(ssid) + ";P:" + escape(password) + ";;";
    }

    private static String escape(String text) {
        return text.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
