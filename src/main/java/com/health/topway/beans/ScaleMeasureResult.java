/*
 * One body-fat scale reading: weight, fat and impedance as measured, the unit and the user's age and
 * sex, and the body composition worked out from them (water, BMR, visceral fat, muscle, bone,
 * protein, BMI).
 */
package com.health.topway.beans;

/**
 * A plain holder with public fields, matching getters and setters and no checks, so each value is
 * whatever a caller last wrote; an unset float reads 0 and weightUnit reads null.
 */
public class ScaleMeasureResult {
    public float weight;
    /**
     * Fat is stored as given and is set separately from weight, with no check tying the two
     * together.
     */
    public float fat;
    /**
     * The impedance reading is kept here, but ScaleJson has no field for it, so it is not
     * uploaded.
     */
    public float resistance;
    /**
     * Null until set; nothing here checks or converts weight against this unit.
     */
    public String weightUnit;
    public int age;
    /**
     * Stored as a bare int with no coding fixed in this class, so read it the way the code that
     * fills it writes it.
     */
    public int sex;
    /**
     * The derived figures start at 0, so a reading whose composition was never filled looks the
     * same as one with real zeros.
     */
    public float waterRate;
    public float bmr;
    public float visceralFat;
    public float muscleVolume;
    public float boneVolume;
    public float protein;
    public float bmi;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(float waterRate) {
        this.waterRate = waterRate;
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

    public float getMuscleVolume() {
        return muscleVolume;
    }

    public void setMuscleVolume(float muscleVolume) {
        this.muscleVolume = muscleVolume;
    }

    public float getBoneVolume() {
        return boneVolume;
    }

    public void setBoneVolume(float boneVolume) {
        this.boneVolume = boneVolume;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }
}
