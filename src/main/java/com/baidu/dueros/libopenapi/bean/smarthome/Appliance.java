/*
 * Holds one smart-home appliance from a device list, with public fields plus matching getters and
 * setters. No field has @SerializedName, so when Gson fills it as part of a DeviceListResponse the
 * field names are the JSON keys. Renaming a field leaves it null. guideline is kept as a raw Gson
 * JsonObject rather than a typed class, so whoever reads it must interpret its structure.
 */
package com.baidu.dueros.libopenapi.bean.smarthome;

import com.baidu.dueros.common.NotProguard;
import com.google.gson.JsonObject;

import java.util.List;

@NotProguard
public class Appliance {
    public String applianceId; //设备id
    /**
     * A list, so one appliance can carry several type strings at once.
     */
    public List<String> applianceTypes; //设备类型
    public String friendlyDescription; //设备描述
    public String friendlyName; //设备名
    public String botLogo; //设备 logo 地址
    public String botName; //设备品牌
    public JsonObject guideline;//设备引导页

    public String getApplianceId() {
        return applianceId;
    }

    public List<String> getApplianceTypes() {
        return applianceTypes;
    }

    public String getBotLogo() {
        return botLogo;
    }

    public String getBotName() {
        return botName;
    }

    public String getFriendlyDescription() {
        return friendlyDescription;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public JsonObject getGuideline() {
        return guideline;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setApplianceTypes(List<String> applianceTypes) {
        this.applianceTypes = applianceTypes;
    }

    public void setBotLogo(String botLogo) {
        this.botLogo = botLogo;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    public void setFriendlyDescription(String friendlyDescription) {
        this.friendlyDescription = friendlyDescription;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setGuideline(JsonObject guideline) {
        this.guideline = guideline;
    }
}
