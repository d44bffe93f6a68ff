/*
 * One Wi-Fi network in the device's scan list: the cmd 80 reply that SyleDexHelper maps with Gson
 * (cmd included) and hands to the web page as part of a JSON array.
 */
package syledex.orvibo.com.config.ap;

public class EntityWifi {
    public int cmd;
    public String ssid;
    public int rssi;
    public String encryption;
}
