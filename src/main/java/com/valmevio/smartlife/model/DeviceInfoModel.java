/*
 * The reply of /device/deviceInfo: code, message and the device's id, type, version, name and room.
 */
package com.valmevio.smartlife.model;

/**
 * No setters: every field keeps its default (0 or null) unless filled from outside, so getData and
 * getRoomInfo can return null and callers must check before reading a device's fields or its room
 * name.
 */
public class DeviceInfoModel {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int deviceId;
        private int deviceType;
        private String version;
        private String deviceName;
        private RoomInfo roomInfo;

        public int getDeviceId() {
            return deviceId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getVersion() {
            return version;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public RoomInfo getRoomInfo() {
            return roomInfo;
        }
    }

    /**
     * RoomInfo sits beside DataBean, not inside it, though DataBean's roomInfo is the only field
     * of this type; the room's name is its only value.
     */
    public static class RoomInfo {
        private String roomName;

        public String getRoomName() {
            return roomName;
        }
    }
}
