/*
 * Body of a check_data_upload request holding one blood oxygen reading: saturation in percent and
 * pulse in bpm, with the check number, check type, timestamp (Unix seconds) and user id as
 * strings.
 */
package com.health.topway.beans.http;

public class OxygenJson {
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;
    public int bloodOxygen;
    public int pulse;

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

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }
}
