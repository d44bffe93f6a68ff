/*
 * The devices of the account's products: each with its id, client id, name and whether it is online.
 */
package com.baidu.dueros.libopenapi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListBean {
    public List<Device> list;

    public List<Device> getList() { return list; }

    public static class Device {
        @SerializedName("device_id")
        public String deviceId;
        @SerializedName("client_id")
        public String clientId;
        public String name;
        public boolean online;

        public String getDeviceId() { return deviceId; }
        public String getClientId() { return clientId; }
        public String getName() { return name; }
        public boolean isOnline() { return online; }
    }
}
