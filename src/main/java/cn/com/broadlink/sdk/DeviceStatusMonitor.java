/*
 * Checks device reachability in the background on a ten-thread pool and passes the results to a
 * StatusListener. checkDevices queues one online check per device id and uses pendingIds to skip
 * ids that are already in flight. queryStatus sends a whole list as one batch query. Results are
 * state codes, 2 for online and 3 for offline, reported per device or as a list.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.BLControllerDNAControlResult;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatus;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class DeviceStatusMonitor {
    public BLControllerCore controller;
    public StatusListener listener;

    public ExecutorService executor;

    /**
     * Device ids whose online check is queued or running. An id is removed when its task returns,
     * so the device can be checked again.
     */
    public HashSet<String> pendingIds;

    public DeviceStatusMonitor(BLControllerCore controller, StatusListener listener) {
        this.controller = controller;
        this.listener = listener;

        // At most ten tasks run at once; later tasks wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(10);

        this.pendingIds = new HashSet<String>();
    }

    // 查询所有设备的在线状态
    private void checkDevices(ArrayList<BLDNADevice> list) {
        // Duplicate ids in the list, or ids already pending, produce only one task.
        synchronized (this.pendingIds) {
            for (BLDNADevice device : list) {
                if (!this.pendingIds.contains(device.getDid())) {
                    this.pendingIds.add(device.getDid());
                    this.executor.execute(this.new OnlineCheckTask(device));
                }
            }
        }
    }

    // 查询所有设备的状态
    private void queryStatus(ArrayList<BLDNADevice> list) {
        // The whole list becomes a single task, so one controller call covers every device.
        this.executor.execute(this.new StatusQueryTask(list));
    }

    /**
     * Sends a "dev_online" control call for one device and reports 2 if the returned JSON says
     * online, otherwise 3.
     */
    final class OnlineCheckTask implements Runnable {
        public BLDNADevice device;

        public OnlineCheckTask(BLDNADevice device) {
            this.device = device;
        }

        @Override
        public final void run() {
            BLControllerDNAControlResult result = DeviceStatusMonitor.this.controller.dnaControl(
                    device.getDid(), null, null, "dev_online", null);
            // A nonzero status or missing data reports nothing, and the device keeps its previous
            // state.
            if (result.getStatus() == 0) {
                JSONObject json = result.getData();
                if (json != null) {
                    int status = json.optBoolean("online") ? 2 : 3;
                    DeviceStatusMonitor.this.listener.reportStatus(device.getDid(), status);
                }
            }
            // Runs after any returned result, so a later checkDevices can queue this id again.
            synchronized (DeviceStatusMonitor.this.pendingIds) {
                DeviceStatusMonitor.this.pendingIds.remove(device.getDid());
            }
        }
    }

    /**
     * Sends its device list in one query and maps each returned status back to a listed device by
     * did.
     */
    final class StatusQueryTask implements Runnable {
        public ArrayList<BLDNADevice> devices;
        public HashMap<String, BLDNADevice> devicesById;

        public StatusQueryTask(ArrayList<BLDNADevice> devices) {
            super();
            this.devices = new ArrayList<BLDNADevice>();
            this.devicesById = new HashMap<String, BLDNADevice>();
            this.devices = devices;

            synchronized (this.devicesById) {
                for (BLDNADevice device : devices) {
                    this.devicesById.put(device.getDid(), device);
                }
            }
        }

        @Override
        public final void run() {
            BLQueryDeviceStatusResult queryResult = DeviceStatusMonitor.this.controller
                    .queryDeviceStatus(this.devices);
            if (queryResult.getStatus() == 0) {
                ArrayList<BLDNADevice> updateDevices = new ArrayList<BLDNADevice>();
                List<BLQueryDeviceStatus> statuss = queryResult.getStatusList();
                if (statuss != null) {
                    for (BLQueryDeviceStatus status : statuss) {
                        // Starts at 3, and any online value above zero gives 2: online 1 gives 2,
                        // online 0 gives 3.
                        int code = 3;
                        if (status.getOnline() > 0) {
                            code = 2;
                        }
                        String did = status.getDid();
                        BLDNADevice device = this.devicesById.get(did);
                        // The state is written on the listed device object, and reportStatuses
                        // receives that same object.
                        device.setState(code);
                        updateDevices.add(device);
                    }
                }
                // Also called when the status list is null; the listener then gets an empty list.
                DeviceStatusMonitor.this.listener.reportStatuses(updateDevices);
            }
        }
    }

    /**
     * reportStatus receives one id and a code from an online check; reportStatuses receives
     * devices whose state already holds their code.
     */
    public static interface StatusListener {
        void reportStatus(String deviceId, int status);

        void reportStatuses(ArrayList<BLDNADevice> devices);
    }
}
