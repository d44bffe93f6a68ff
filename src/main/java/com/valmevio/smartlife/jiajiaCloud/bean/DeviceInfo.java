/*
 * Wraps a device's list of DeviceDiskBean entries and converts it to a React Native map holding a
 * disks array. Each entry in that array carries one key only.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
    public List<DeviceDiskBean> disks;

    public List<DeviceDiskBean> getDisks() {
        return disks;
    }

    public void setDisks(List<DeviceDiskBean> disks) {
        this.disks = disks;
    }

    /**
     * disks must be non-null here because the loop iterates it directly; an empty list gives an
     * empty disks array.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        WritableArray writableArray = Arguments.createArray();
        for (DeviceDiskBean deviceDiskBean : getDisks()) {
            WritableMap writableMap = Arguments.createMap();
            // The disk's total text is the only value sent, and it goes under the key displayName.
            writableMap.putString("displayName", deviceDiskBean.getTotal());
            writableArray.pushMap(writableMap);
        }
        map.putArray("disks", writableArray);
        return map;
    }
}
