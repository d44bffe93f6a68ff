/*
 * Body of a check_data_upload request holding one temperature reading in ℃, with the check number,
 * check type, timestamp (Unix seconds) and user id as strings.
 */
package com.health.topway.beans.http;

public class TemperatureJson {
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;
    public float temperature;

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
