/*
 * Carries two codes from ReferenceRanges.toBoReference: bo from classifyWaist (0 low, 1 for 94 to
 * 98 inclusive, 2 high) and pul from classifyPulse.
 */
package com.health.topway.utils.reference;

public class BoReference {
    public int bo;
    public int pul;

    public int getBo() {
        return bo;
    }

    public void setBo(int bo) {
        this.bo = bo;
    }

    public int getPul() {
        return pul;
    }

    public void setPul(int pul) {
        this.pul = pul;
    }

    @Override
    public String toString() {
        return "BoReference{" +
        "bo=" + bo +
        ", pul=" + pul +
        '}';
    }
}
