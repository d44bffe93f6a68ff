/*
 * Holds one check record whose only measurement is the float ua, plus check number, check type,
 * timestamp and user id as strings. Unlike UploadTestJson, the user id here is a string.
 */
package com.health.topway.beans.http;

public class UricJson {

    public String checkNo;
    public String checkType;
    public String timestamp;
    /**
     * The value is a primitive, so an unset value reads as 0.0 rather than null, and it cannot be
     * told apart from a real zero.
     */
    public float ua;
    public String userId;

    public String getCheckNo() {
        return checkNo;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public float getUa() {
        return ua;
    }

    public String getUserId() {
        return userId;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUa(float ua) {
        this.ua = ua;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
