/*
 * Body of a check_data_upload request holding one blood sugar reading in mmol/L, with afterMeal 0
 * (before a meal) or 1 (after one), with the check number, check type, timestamp (Unix seconds)
 * and user id as strings.
 */
package com.health.topway.beans.http;

public class SugarJson {
    public String checkNo;
    public String checkType;
    public String timestamp;
    public String userId;
    public float bloodSugar;
    public int afterMeal;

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

    public float getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(float bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public int getAfterMeal() {
        return afterMeal;
    }

    public void setAfterMeal(int afterMeal) {
        this.afterMeal = afterMeal;
    }
}
