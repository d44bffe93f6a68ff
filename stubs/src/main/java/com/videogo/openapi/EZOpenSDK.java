// Stand-in for the EZVIZ open SDK (com.videogo): the real SDK is a vendor AAR with native code talking to EZVIZ's cloud, in no registry.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EZVIZ cloud as the account sees it: the cameras on it (putDevice, the camera's side) with
 * their storage partitions. Asking about a camera not on the account fails as the SDK does.
 */
public class EZOpenSDK {
    /** The SDK's error code for a device that is not on the account. */
    public static final int ERROR_DEVICE_NOT_EXIST = 120002;
    private static final EZOpenSDK instance = new EZOpenSDK();
    private final Map<String, List<EZStorageStatus>> devices = new ConcurrentHashMap<>();

    public static EZOpenSDK getInstance() {
        return instance;
    }

    /** A camera on the account, with the status of each of its partitions (index 0, 1, ...); none for a camera without a card. */
    public static void putDevice(String serial, int... partitionStatuses) {
        List<EZStorageStatus> partitions = new ArrayList<>();
        for (int i = 0; i < partitionStatuses.length; i++) {
            EZStorageStatus status = new EZStorageStatus();
            status.setIndex(i);
            status.setStatus(partitionStatuses[i]);
            partitions.add(status);
        }
        instance.devices.put(serial, partitions);
    }

    public static void removeDevice(String serial) {
        instance.devices.remove(serial);
    }

    /** The camera's partitions, blocking as the SDK does. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        List<EZStorageStatus> partitions = deviceSerial == null ? null : devices.get(deviceSerial);
        if (partitions == null) {
            throw new BaseException("device " + deviceSerial + " is not on the account", ERROR_DEVICE_NOT_EXIST);
        }
        return new ArrayList<>(partitions);
    }

    /** How long a camera takes to format a partition. */
    public static final long FORMAT_MILLIS = 2000;
    private final java.util.Timer formatting = new java.util.Timer("EZOpenSDK formatting", true);

    /** Tells the camera to format the partition: it reports 3 (formatting), then 0 (good) once done; false for no such partition. */
    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        for (EZStorageStatus partition : getStorageStatus(deviceSerial)) {
            if (partition.getIndex() == partitionIndex) {
                partition.setStatus(3);
                formatting.schedule(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        partition.setStatus(0);
                    }
                }, FORMAT_MILLIS);
                return true;
            }
        }
        return false;
    }
}
