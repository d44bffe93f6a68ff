/*
 * Describes a device found nearby: serial, version, brand, numeric type, id, location and three
 * state flags (needs initial setup, server connected, bound). It converts itself to a React Native
 * map. Its fields are public and also reachable through getters and setters, with no validation,
 * and unset ints and booleans default to 0 and false.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

public class NeighborDeviceBean implements Serializable {


    public String deviceSerial;
    public String version;
    public String brand;
    public int deviceType;
    public String deviceId;
    public boolean needInitial;
    /**
     * Kept on the object but not put in the map built by toReactNativeObject.
     */
    public boolean serverConnected;
    /**
     * Sent under the key isBind, not bind.
     */
    public boolean bind;
    public String location;

    public String getBrand() {
        return brand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLocation() {
        return location;
    }

    public String getVersion() {
        return version;
    }

    public boolean isBind() {
        return bind;
    }

    public boolean isNeedInitial() {
        return needInitial;
    }

    public boolean isServerConnected() {
        return serverConnected;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNeedInitial(boolean needInitial) {
        this.needInitial = needInitial;
    }

    public void setServerConnected(boolean serverConnected) {
        this.serverConnected = serverConnected;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The two flags get an is prefix in their keys (isBind, isNeedInitial), while serverConnected
     * is left out. Any null string field is put in the map as is.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putString("version", getVersion());
        map.putString("deviceId", getDeviceId());
        map.putString("deviceSerial", getDeviceSerial());
        map.putString("location", getLocation());
        map.putBoolean("isBind", isBind());
        map.putBoolean("isNeedInitial", isNeedInitial());
        map.putInt("deviceType", getDeviceType());
        map.putString("brand", getBrand());
        return map;
    }
}
