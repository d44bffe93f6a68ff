/*
 * Told of each device a LAN scan finds; isNew is true the first time the SDK sees it.
 */
package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

public interface BLDeviceScanListener {
    void onDeviceUpdate(BLDNADevice device, boolean isNew);
}
