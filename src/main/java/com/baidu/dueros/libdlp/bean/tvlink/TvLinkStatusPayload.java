/*
 * Payload for a TV link status: the connected device id, connected client id and connection
 * status, read and written by Gson.
 */
package com.baidu.dueros.libdlp.bean.tvlink;

import com.baidu.dueros.libdlp.bean.Payload;
import com.google.gson.annotations.SerializedName;

public class TvLinkStatusPayload extends Payload {

    /**
     * SerializedName makes Gson use these snake_case keys instead of the field names, so the Java
     * names, including connctedDeviceId as spelled, never reach the JSON.
     */
    @SerializedName("connected_device_id")
    public String connctedDeviceId;
    @SerializedName("connected_client_id")
    public String connectedClientId;
    @SerializedName("connected_status")
    public String connectedStatus;

    public String getConnctedDeviceId() {
        return connctedDeviceId;
    }

    public String getConnectedClientId() {
        return connectedClientId;
    }

    public String getConnectedStatus() {
        return connectedStatus;
    }

    public void setConnctedDeviceId(String connctedDeviceId) {
        this.connctedDeviceId = connctedDeviceId;
    }

    public void setConnectedClientId(String connectedClientId) {
        this.connectedClientId = connectedClientId;
    }

    public void setConnectedStatus(String connectedStatus) {
        this.connectedStatus = connectedStatus;
    }
}
