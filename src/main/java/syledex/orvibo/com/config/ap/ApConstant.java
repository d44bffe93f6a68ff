/*
 * Shared constants for the helper, the TCP client and the Wi-Fi checks: network names, port, JSON
 * keys, command codes and error codes.
 */
package syledex.orvibo.com.config.ap;

public class ApConstant {
    public static final String VERSION = "1.0.0.301";
    public static final String ALINK_SSID = "alink_ORVIBO";
    /**
     * Not final, unlike the other values, so it can be reassigned at run time; isConnectedTo
     * matches it as a substring of the SSID.
     */
    public static String AP_SSID_PREFIX = "HomeMate_AP";
    public final static int TCP_PORT = 8295;
    /** When set, the TCP session goes to this host instead of the Wi-Fi gateway (runs on one machine). */
    public static String TCP_HOST = null;
    public final static String KEY_PK = "pk";
    public final static String KEY_CMD = "cmd";
    public final static int CMD_SET_WIFI_LIST_REQUEST = 0x4f;//79
    public final static int CMD_WIFI_INFO = 80;

    public final static int CMD_SCAN = 81;
    public final static String KEY_SSID = "ssid";
    public final static String KEY_PASSWORD = "password";

    public final static String KEY_SCAN_CHANNEL = "scanChannel";
    /**
     * Error codes passed to the homemateOnError callbacks in SyleDexHelper.
     */
    public final static int ERROR_CONNECT = 1;
    public final static int ERROR_SEND = 2;
    public final static int ERROR_CLOSE = 3;
    public final static int ERROR_UNSUPPORTED_WIFI = 4;

}
