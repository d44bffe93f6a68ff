/*
 * Reads the current Wi-Fi connection from WifiManager and decides whether the phone is joined to a
 * device access point, judged by SSID and DHCP gateway address. The gateway address is also the
 * host that SyleDexHelper connects to.
 */
package syledex.orvibo.com.config.ap;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import syledex.orvibo.com.config.util.MyLogger;

/**
 * apWifi管理器
 */
public class ApWifiHelper {

    public static final String TAG = "ApWifiHelper";

    public WifiManager wifiManager;

    public ApWifiHelper(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 是否连接到匹配ssid的ApWifi
     *
     * @param matchSsid 匹配的ssid
     * @return 是否连接成功
     */
    public boolean isConnectedTo(String matchSsid) {
        boolean connectedTo = false;
        String ssid = getSsid();
        // An empty SSID is not rejected, so the gateway check alone then decides. Otherwise the
        // SSID must contain matchSsid anywhere, and the gateway must begin with one of two fixed
        // string prefixes.
        if (TextUtils.isEmpty(ssid) || ssid.contains(matchSsid)) {
            String ip = getGatewayIp();
            if (ip != null && !ip.equals("0.0.0.0")
                    && (ip.startsWith("172.31.254") || ip.startsWith("192.168.5.1"))) {
                connectedTo = true;
            }
        }
        return connectedTo;
    }


    /**
     * 获取连接获得的网关ip
     *
     * @return ip
     */
    public String getGatewayIp() {
        DhcpInfo dhcpInfo = getDhcpInfo();
        if (dhcpInfo != null) {
            //获得网关的ip地址（即路由器的ip地址）
            String dhcpIp = Formatter.formatIpAddress(dhcpInfo.gateway);
            MyLogger.getLogger().log((Object) ("dhcpIp:" + dhcpIp));
            return dhcpIp;
        }
        return null;
    }

    /**
     * 获取连接的ssid
     *
     * @return ssid
     */
    public String getSsid() {
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null) {
            // WifiInfo.getSSID wraps a readable SSID in double quotes, which unquote strips before
            // the contains check.
            String ssid = ApUtil.unquote(wifiInfo.getSSID());
            MyLogger.getLogger().log((Object) ("ssid:" + ssid));
            return ssid;
        }
        return null;
    }

    public WifiInfo getConnectionInfo() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        MyLogger.getLogger().log((Object) ("wifiInfo:" + wifiInfo));
        return wifiInfo;
    }

    public DhcpInfo getDhcpInfo() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        MyLogger.getLogger().debug("dhcpInfo:" + dhcpInfo);
        return dhcpInfo;
    }
}
