/*
 * Gson maps this envelope, which pairs a ToServer payload with a uuid; the constructor sets both.
 */
package com.baidu.dueros.libdlp.bean;

import com.google.gson.annotations.SerializedName;

public class ToServerOuter {
    public ToServerOuter(ToServer toServer, String uuid) {
        this.toServer = toServer;
        this.uuid = uuid;
    }

    public ToServer getToServer() {
        return toServer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setToServer(ToServer toServer) {
        this.toServer = toServer;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Serialized under the key to_server, while uuid keeps its field name as its JSON key.
     */
    @SerializedName("to_server")
    public ToServer toServer;
    public String uuid;

}
