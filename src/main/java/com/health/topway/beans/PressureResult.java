/*
 * Matches PressureBean field for field, except that type is a MeasureType rather than an int; no
 * cast or mapping between the two is done here.
 */
package com.health.topway.beans;

import com.health.topway.utils.MeasureType;

public class PressureResult {
    public MeasureType type;
    public String date;
    public String sys;
    public String dia;
    public String pulse;

    /**
     * Leaves all five fields null until set, so reading sys, dia or pulse before a setter runs
     * returns null.
     */
    public PressureResult() {

    }

    /**
     * Argument order is type, date, sys, dia, pulse, the same as PressureBean, and the three
     * readings are unchecked strings.
     */
    public PressureResult(MeasureType type, String date, String sys, String dia, String pulse) {
        this.type = type;
        this.date = date;
        this.sys = sys;
        this.dia = dia;
        this.pulse = pulse;
    }

    public String getDate() {
        return date;
    }

    public String getDia() {
        return dia;
    }

    public String getPulse() {
        return pulse;
    }

    public String getSys() {
        return sys;
    }

    public MeasureType getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setType(MeasureType type) {
        this.type = type;
    }
}
