/*
 * The SDK's scan listener for BLLetAsync: each device a LAN scan reports goes into the manager's
 * device cache (by did), with the time it was seen.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;

public class ControllerCallback implements BLDeviceScanListener {
    public final DeviceManager manager;

    public ControllerCallback(DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceUpdate(BLDNADevice device, boolean isNew) {
        if (device == null || device.getDid() == null) {
            return;
        }
        device.setLastStateRefreshTime(System.currentTimeMillis());
        synchronized (manager.deviceCache) {
            manager.deviceCache.put(device.getDid(), device);
        }
    }
}
