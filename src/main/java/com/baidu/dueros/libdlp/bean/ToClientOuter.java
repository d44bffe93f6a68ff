/*
 * Gson maps this envelope, which pairs a ToClient payload with a uuid; reading accepts the payload
 * under either JSON key, while writing always uses to_client.
 */
package com.baidu.dueros.libdlp.bean;

import com.google.gson.annotations.SerializedName;

public class ToClientOuter {
    public ToClientOuter(ToClient toClient) {
        this.toClient = toClient;
    }


    public ToClient getToClient() {
        return toClient;
    }

    public String getUuid() {
        return uuid;
    }

    public void setToClient(ToClient toClient) {
        this.toClient = toClient;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Calls toClient.toString directly, so toClient must not be null.
     */
    @Override
    public String toString() {
        return "ToClientOuter{" +
                "ToClient=" + toClient.toString() +
                "', uuid='" + uuid + '\'' +
                '}';
    }
    //返回的字段名也可能是directive
    @SerializedName(value = "to_client", alternate = "directive")
    public ToClient toClient;
    public String uuid;

}
