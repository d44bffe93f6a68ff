/*
 * Pairs a job key with the device it belongs to and converts the pair to a React Native map under
 * jobKey and deviceId. CopyBeanWrapper and DowloadBeanWrapper each hold lists of these entries.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class JobBean {
    public String jobKey;
    public String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getJobKey() {
        return jobKey;
    }

    /**
     * Either value may be null; it is put in the map as given.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putString("jobKey", getJobKey());
        map.putString("deviceId", getDeviceId());
        return map;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setJobKey(String jobKey) {
        this.jobKey = jobKey;
    }
}
