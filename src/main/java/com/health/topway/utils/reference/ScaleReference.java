/*
 * Holds the status codes toScaleReference computes for one body-composition measurement. Every
 * field is a code from a ReferenceRanges classify method, not the measured value.
 */
package com.health.topway.utils.reference;

public class ScaleReference {
    /**
     * 0 to 3 from classifyBmi, or -1 for NaN.
     */
    public int bmi;            // 体质指数
    /**
     * 0 low, 1 within 10 percent of the age and sex average, 2 high.
     */
    public int bmr;            // 基础代谢
    /**
     * 0 to 2 around a weight-dependent middle value plus or minus 15 percent, or -1 for NaN.
     */
    public int boneVolume;     // 骨量
    /**
     * 0 to 3 by sex and age band.
     */
    public int fat;            // 体脂肪
    public int muscleVolume;   // 肌肉量
    public int protein;        // 蛋白
    public int visceralFat;    // 内脏脂肪
    /**
     * Also set from classifyBmi, so it always matches bmi when filled by toScaleReference.
     */
    public int weight;         // 体重
    /**
     * 0 to 2, with a standard band that differs by sex.
     */
    public int waterRate;      // 水含量

    public int getBmi() {
        return bmi;
    }

    public void setBmi(int bmi) {
        this.bmi = bmi;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBoneVolume() {
        return boneVolume;
    }

    public void setBoneVolume(int boneVolume) {
        this.boneVolume = boneVolume;
    }

    public int getFat() {
        return fat;
    }

    public void setFat(int fat) {
        this.fat = fat;
    }

    public int getMuscleVolume() {
        return muscleVolume;
    }

    public void setMuscleVolume(int muscleVolume) {
        this.muscleVolume = muscleVolume;
    }

    public int getProtein() {
        return protein;
    }

    public void setProtein(int protein) {
        this.protein = protein;
    }

    public int getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(int visceralFat) {
        this.visceralFat = visceralFat;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(int waterRate) {
        this.waterRate = waterRate;
    }

    @Override
    public String toString() {
        return "ScaleReference{" +
        "weight=" + weight +
        ", fat=" + fat +
        ", wr=" + waterRate +
        ", bmr=" + bmr +
        ", vfl=" + visceralFat +
        ", mv=" + muscleVolume +
        ", bv=" + boneVolume +
        ", protein=" + protein +
        ", bmi=" + bmi +
        '}';
    }
}
