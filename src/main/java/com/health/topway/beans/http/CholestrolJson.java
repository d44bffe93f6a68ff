/*
 * Body of a check_data_upload request holding one cholesterol reading in mmol/L, with the check
 * number, check type, timestamp (Unix seconds) and user id as strings.
 */
package com.health.topway.beans.http;

public class CholestrolJson {
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;
    public float chol;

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

    public float getChol() {
        return chol;
    }

    public void setChol(float chol) {
        this.chol = chol;
    }
}
