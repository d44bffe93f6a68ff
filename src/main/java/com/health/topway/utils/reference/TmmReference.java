/*
 * Carries the classifyTemperature code from 0 to 5, where 1 means 36 to 37 inclusive, as set by
 * toTmmReference.
 */
package com.health.topway.utils.reference;

public class TmmReference {
    public int tmm;

    public int getTmm() {
        return tmm;
    }

    public void setTmm(int tmm) {
        this.tmm = tmm;
    }

    @Override
    public String toString() {
        return "TmmReference{" +
        "tmm=" + tmm +
        '}';
    }
}
