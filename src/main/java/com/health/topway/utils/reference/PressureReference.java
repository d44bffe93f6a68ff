/*
 * Holds the codes toPressureReference produces: sys and dia each range from 0 to 5 from the
 * pressure classifiers, and pul from 0 to 2 from classifyPulse.
 */
package com.health.topway.utils.reference;

public class PressureReference {
    public int dia; // 舒张压
    public int pul; // 心率
    public int sys; // 收缩压

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getPul() {
        return pul;
    }

    public void setPul(int pul) {
        this.pul = pul;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    @Override
    public String toString() {
        return "PressureReference{" +
        "sys=" + sys +
        ", dia=" + dia +
        ", pul=" + pul +
        '}';
    }
}
