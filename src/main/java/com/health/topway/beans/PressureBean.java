/*
 * Holds one dated sys, dia and pulse reading as strings with an int type tag; all fields are
 * public and also reachable through getters and setters.
 */
package com.health.topway.beans;

public class PressureBean {
    public int type;
    public String date;
    public String sys;
    public String dia;
    public String pulse;

    public PressureBean() {
    }

    /**
     * sys, dia and pulse are three adjacent String parameters, so passing them out of order
     * compiles and stores each value under the wrong field.
     */
    public PressureBean(int type, String date, String sys, String dia, String pulse) {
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

    public int getType() {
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

    public void setType(int type) {
        this.type = type;
    }
}
