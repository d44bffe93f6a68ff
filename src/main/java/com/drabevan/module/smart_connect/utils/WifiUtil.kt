/*
 * The phone's Wi-Fi as the access flows see it: the SSID it is joined to (compared without the
 * quotes Android puts around it), joining a network below Android Q, this phone's address and the
 * gateway's address from the DHCP lease. The no-argument lookups take the Wi-Fi service from the
 * running application (ActivityThread.currentApplication), since their callers hold no context.
 */
package com.drabevan.module.smart_connect.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface

object WifiUtil {

    /** True when the phone is joined to the Wi-Fi named ssid; a blank ssid is never current. */
    @JvmStatic
    fun checkCurrentWIFIIs(wifiManager: WifiManager, ssid: String?): Boolean {
        if (ssid.isNullOrBlank()) {
            return false
        }
        return getCurrentWifiName(wifiManager) == ssid
    }

    /** The joined SSID without its quotes, or "" when not joined. */
    @JvmStatic
    fun getCurrentWifiName(wifiManager: WifiManager): String {
        val ssid = wifiManager.connectionInfo?.ssid ?: return ""
        if (ssid == WifiManager.UNKNOWN_SSID) {
            return ""
        }
        return ssid.removeSurrounding("\"")
    }

    /**
     * Joins ssid (open when pwd is blank, WPA-PSK otherwise), reusing a saved configuration of the
     * same name; true when the network was enabled. Android Q and later refuse this to apps.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun connectWifi(wifiManager: WifiManager, ssid: String, pwd: String?): Boolean {
        val quoted = "\"" + ssid + "\""
        var networkId = wifiManager.configuredNetworks?.firstOrNull { it.SSID == quoted }?.networkId ?: -1
        if (networkId == -1) {
            val config = WifiConfiguration()
            config.SSID = quoted
            if (pwd.isNullOrBlank()) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            } else {
                config.preSharedKey = "\"" + pwd + "\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
            networkId = wifiManager.addNetwork(config)
        }
        if (networkId == -1) {
            return false
        }
        val enabled = wifiManager.enableNetwork(networkId, true)
        wifiManager.reconnect()
        return enabled
    }

    /** This phone's IPv4 address on the joined Wi-Fi, e.g. "192.168.5.23". */
    @JvmStatic
    fun getCurrentIPAddress(): String {
        return intToIp(wifiManager().connectionInfo?.ipAddress ?: 0)
    }

    /** The first IPv4 address of an interface that is up and not loopback, or "" when none. */
    @JvmStatic
    fun getLocalIpAddress(): String {
        for (networkInterface in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
            if (!networkInterface.isUp || networkInterface.isLoopback) continue
            for (address in networkInterface.inetAddresses.toList()) {
                if (address is Inet4Address) {
                    return address.hostAddress ?: ""
                }
            }
        }
        return ""
    }

    /** The gateway of the Wi-Fi's DHCP lease: on a device's hotspot, the device itself. */
    @JvmStatic
    fun getDeviceGatewayIPAddress(): String {
        return intToIp(wifiManager().dhcpInfo?.gateway ?: 0)
    }

    // Android keeps IPv4 addresses in ints with the first octet in the lowest byte.
    private fun intToIp(address: Int): String {
        return "${address and 0xff}.${(address shr 8) and 0xff}.${(address shr 16) and 0xff}.${(address shr 24) and 0xff}"
    }

    private fun wifiManager(): WifiManager {
        val application = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application
        return application.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
