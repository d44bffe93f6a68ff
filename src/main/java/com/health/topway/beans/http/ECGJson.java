/*
 * Body of a check_data_upload request holding one ECG recording: the result text and the raw
 * frames as Base64 text, with the check number, check type, timestamp (Unix seconds) and user id
 * as strings.
 */
package com.health.topway.beans.http;

public class ECGJson {
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;
    public String electrocardiogram;
    public String electrocardiogramData;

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

    public String getElectrocardiogram() {
        return electrocardiogram;
    }

    public void setElectrocardiogram(String electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public String getElectrocardiogramData() {
        return electrocardiogramData;
    }

    public void setElectrocardiogramData(String electrocardiogramData) {
        this.electrocardiogramData = electrocardiogramData;
    }
}
