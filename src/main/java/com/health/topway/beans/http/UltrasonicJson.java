/*
 * Mutable holder for one check record: a bscan string with its check number, check type, timestamp
 * and user id, all kept as strings. The fields are public, so the getters and setters are just one
 * of two ways to reach them, and unset fields stay null because nothing is defaulted.
 */
package com.health.topway.beans.http;

public class UltrasonicJson {

    public String bscan;
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;

    public String getBscan() {
        return bscan;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setBscan(String bscan) {
        this.bscan = bscan;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
