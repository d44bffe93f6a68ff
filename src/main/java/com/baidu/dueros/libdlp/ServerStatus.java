/*
 * Gson target for the server-status reply: a status string plus a body whose device_status flag
 * decides whether the device counts as online.
 */
package com.baidu.dueros.libdlp;

import com.baidu.dueros.common.NotProguard;
import com.google.gson.annotations.SerializedName;

@NotProguard
public class ServerStatus {

    public static class Body {

        /**
         * Maps the JSON key device_status; when the key is missing it stays false.
         */
        @SerializedName("device_status")
        public boolean deviceStatus;
        public String message;

        public String getMessage() {
            return message;
        }

        public boolean isDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(boolean deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public Body body;

    public String status;

    public ServerStatus() {
    }

    public Body getBody() {
        return body;
    }

    /**
     * A reply without a body counts as offline, so only an explicit true reports online.
     */
    public boolean getDeviceStatus(){
        if(getBody() == null){
            return false;
        }
        return  getBody().isDeviceStatus();
    }

    public String getStatus() {
        return status;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
