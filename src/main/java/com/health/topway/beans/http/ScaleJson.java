/*
 * Body of a check_data_upload request holding one body-fat scale reading: weight, BMI and the body
 * composition (all 0 for a weight-only reading), with the check number, check type, timestamp
 * (Unix seconds) and user id as strings.
 */
package com.health.topway.beans.http;

/**
 * A flat upload body with public fields, getters and setters and no logic: the reading's metadata
 * as strings and the measured and derived numbers as floats that default to 0.
 */
public class ScaleJson {
    public String checkNo;
    public String checkType;
    /**
     * Kept as text, so the caller formats the seconds itself; nothing here checks that it is
     * numeric.
     */
    public String timestamp;
    public String userId;
    /**
     * Unlike ScaleMeasureResult, this body has no resistance, unit, age or sex, so the unit of
     * weight is not sent with it.
     */
    public float weight;
    public float bmi;
    public float fat;
    /**
     * Water, muscle and bone are called waterRate, muscleVolume and boneVolume in
     * ScaleMeasureResult, so a copy between the two must pair these fields by hand.
     */
    public float water;
    public float bmr;
    public float visceralFat;
    public float muscle;
    public float bone;
    public float protein;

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

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(float visceralFat) {
        this.visceralFat = visceralFat;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }
}
