/*
 * Applies status reports from DeviceStatusMonitor to the controller's device map. A report only
 * touches a device that is in the map and not in state 1, the state the LAN probe sets. For those
 * devices the refresh time is updated, and when the code differs it is stored and the controller's
 * state listener is notified. reportStatus accepts only codes 2 and 3, while reportStatuses takes
 * whatever state each device carries.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.ArrayList;

public final class ControllerStatusListener implements DeviceStatusMonitor.StatusListener {
    public final BLControllerCore controller;

    public ControllerStatusListener(BLControllerCore controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void reportStatus(String deviceId, int status) {
        if (status == 2) {
            BLDNADevice d = BLControllerCore.getDeviceMap(controller).get(deviceId);
            // A device in state 1 is skipped entirely, so the probe's state and refresh time are
            // not overwritten.
            if (d != null
                    && d.getState() != 1) {
                d.setLastStateRefreshTime(System.currentTimeMillis());
                // The refresh time moves even when the state is unchanged, but the listener fires
                // only on a real change such as 3 to 2.
                if (d.getState() != 2) {
                    d.setState(2);
                    if (BLControllerCore.getStateListener(controller) != null) {
                        BLControllerCore.getStateListener(controller).onStateChanged(deviceId, status);
                    }
                }
            }
        } else if (status == 3) {
            BLDNADevice d = BLControllerCore.getDeviceMap(controller).get(deviceId);
            if (d != null
                    && d.getState() != 1) {
                d.setLastStateRefreshTime(System.currentTimeMillis());
                if (d.getState() != 3) {
                    d.setState(3);
                    if (BLControllerCore.getStateListener(controller) != null) {
                        BLControllerCore.getStateListener(controller).onStateChanged(deviceId, status);
                    }
                }
            }
        }
    }

    @Override
    public final void reportStatuses(ArrayList<BLDNADevice> devicesWithStatus) {
        for (BLDNADevice deviceWithStatus : devicesWithStatus) {
            String did = deviceWithStatus.getDid();
            int status = deviceWithStatus.getState();

            // The device stored in the map for this did is updated; the reported object only
            // supplies the did and the state.
            BLDNADevice d = BLControllerCore.getDeviceMap(controller).get(did);
            if (d != null
                    && d.getState() != 1) {
                d.setLastStateRefreshTime(System.currentTimeMillis());
                // Unlike reportStatus, any state value is accepted here and stored as given.
                if (d.getState() != status) {
                    d.setState(status);
                    if (BLControllerCore.getStateListener(controller) != null) {
                        BLControllerCore.getStateListener(controller).onStateChanged(did, d.getState());
                    }
                }
            }
        }
    }
}
