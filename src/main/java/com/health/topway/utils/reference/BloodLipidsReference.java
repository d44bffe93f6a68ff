/*
 * Holds status codes, not measurements, for five blood-lipid results.
 * ReferenceRanges.toBloodLipidsReference fills each one from the matching classify method.
 */
package com.health.topway.utils.reference;

public class BloodLipidsReference {
    public int chol;
    /**
     * Holds the classifyCholHdlRatio code: 0 for an exact zero ratio, 1 below 4.0, 2 otherwise.
     */
    public int cholHdl;
    public int hdl;
    public int ldl;
    public int trig;

    public int getChol() {
        return chol;
    }

    public void setChol(int chol) {
        this.chol = chol;
    }

    public int getHdl() {
        return hdl;
    }

    public void setCholHdl(int cholHdl) {
        this.cholHdl = cholHdl;
    }

    public int getLdl() {
        return ldl;
    }

    public void setHdl(int hdl) {
        this.hdl = hdl;
    }

    public int getTrig() {
        return trig;
    }

    public void setLdl(int ldl) {
        this.ldl = ldl;
    }

    public void setTrig(int trig) {
        this.trig = trig;
    }

    @Override
    public String toString() {
        return "BloodLipidsReference{" +
        "CHOL=" + chol +
        "HDL=" + hdl +
        "TRIG=" + trig +
        "CHOL_HDL=" + cholHdl +
        "LDL=" + ldl +
        '}';
    }
}
