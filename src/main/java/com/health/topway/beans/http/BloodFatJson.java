/*
 * Body of a check_data_upload request holding one blood lipid panel in mmol/L: total cholesterol,
 * triglycerides, HDL and LDL, with the check number, check type, timestamp (Unix seconds) and user
 * id as strings.
 */
package com.health.topway.beans.http;

public class BloodFatJson {
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;
    public float chol;
    public float trig;
    public float hdl;
    public float ldl;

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

    public float getTrig() {
        return trig;
    }

    public void setTrig(float trig) {
        this.trig = trig;
    }

    public float getHdl() {
        return hdl;
    }

    public void setHdl(float hdl) {
        this.hdl = hdl;
    }

    public float getLdl() {
        return ldl;
    }

    public void setLdl(float ldl) {
        this.ldl = ldl;
    }
}
