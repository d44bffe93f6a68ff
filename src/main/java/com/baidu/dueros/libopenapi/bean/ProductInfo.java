/*
 * Holds product identity read through Gson: a client id from the key cliend_id, and an app id and
 * app name from app_id and app_name.
 */
package com.baidu.dueros.libopenapi.bean;

import com.baidu.dueros.common.NotProguard;
import com.google.gson.annotations.SerializedName;

@NotProguard
public class ProductInfo {

    @SerializedName("cliend_id")
    public String clientId;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("app_name")
    public String appName;

    public String getClientId() {
        return clientId;
    }

    /**
     * The product accessors wrap the app fields: getProductId and setProductId use appId, and
     * getProductName and setProductName use appName.
     */
    public String getProductId() {
        return appId;
    }

    public String getProductName() {
        return appName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setProductId(String appId) {
        this.appId = appId;
    }

    public void setProductName(String appName) {
        this.appName = appName;
    }
}
