/*
 * Holds one set of float lipid readings together with the time they were taken. It is a mutable,
 * serializable value: its public fields and its getter/setter pairs give the same access.
 */
package com.health.topway.beans;

import java.io.Serializable;

public class BloodLipidsResult implements Serializable {

    /**
     * Unset float fields read as 0, so a zero reading cannot be told apart from one that was never
     * set.
     */
    public float CHOL;

    public float CHOL_HDL;

    public float HDL;

    public float LDL;

    public long measureTime;

    /**
     * measureTime and measureTimeStr are set separately and nothing here keeps them in step, so a
     * caller that changes one must update the other itself.
     */
    public String measureTimeStr;

    public float TRIG;

    public float getCHOL() {
        return CHOL;
    }

    public float getCHOL_HDL() {
        return CHOL_HDL;
    }

    public float getHDL() {
        return HDL;
    }

    public float getLDL() {
        return LDL;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public String getMeasureTimeStr() {
        return measureTimeStr;
    }

    public float getTRIG() {
        return TRIG;
    }

    public void setCHOL(float CHOL) {
        this.CHOL = CHOL;
    }

    public void setCHOL_HDL(float CHOL_HDL) {
        this.CHOL_HDL = CHOL_HDL;
    }

    public void setHDL(float HDL) {
        this.HDL = HDL;
    }

    public void setLDL(float LDL) {
        this.LDL = LDL;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setMeasureTimeStr(String measureTimeStr) {
        this.measureTimeStr = measureTimeStr;
    }

    public void setTRIG(float TRIG) {
        this.TRIG = TRIG;
    }

    @Override
    public String toString() {
        // Prints measureTimeStr but not measureTime, and lists the readings in a different order
        // from the field declarations.
        return "BloodLipidsResult{" +
                "measureTimeStr='" + measureTimeStr + '\'' +
                ", CHOL=" + CHOL +
                ", HDL=" + HDL +
                ", TRIG=" + TRIG +
                ", CHOL_HDL=" + CHOL_HDL +
                ", LDL=" + LDL +
                '}';
    }
}
