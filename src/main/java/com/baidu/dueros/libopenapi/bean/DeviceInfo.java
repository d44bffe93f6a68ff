/*
 * Holds a device's live readings: whether it is online, its volume, mute, charging state and
 * charge level, the time of the status report, and an optional DeviceStatus with more detail per
 * component. Gson maps the keys online_status, charge_level and device_status_time onto the
 * camelCase fields; the other fields use their own names as keys.
 */
package com.baidu.dueros.libopenapi.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    @SerializedName("online_status")
    public boolean onlineStatus;

    public int volume;

    public boolean mute;

    public boolean charging;

    @SerializedName("charge_level")
    public int chargeLevel;

    @SerializedName("device_status_time")
    public long deviceStatusTime;

    /**
     * Has no SerializedName, so Gson reads it from the key deviceStatus; it stays null when that
     * key is absent.
     */
    public DeviceStatus deviceStatus;


    public int getChargeLevel() {
        return chargeLevel;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public long getDeviceStatusTime() {
        return deviceStatusTime;
    }

    /**
     * Named with get rather than is, unlike isCharging and isMute, but it returns the stored
     * boolean unchanged.
     */
    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isMute() {
        return mute;
    }

    public void setChargeLevel(int chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceStatusTime(long deviceStatusTime) {
        this.deviceStatusTime = deviceStatusTime;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * The labels use the JSON key names for the annotated fields rather than the Java field names,
     * so the output lines up with the wire format.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "online_status=" + onlineStatus +
                ", volume=" + volume +
                ", mute=" + mute +
                ", charging=" + charging +
                ", charge_level=" + chargeLevel +
                ", device_status_time=" + deviceStatusTime +
                ", deviceStatus=" + deviceStatus +
                '}';
    }
}
