/*
 * Holds one dated oxygen and pulse pair as strings with an int type tag, mutable through public
 * fields or accessors.
 */
package com.health.topway.beans;

public class OxygenBean {
    public int type;
    public String date;
    public String oxygen;
    public String pulse;

    /**
     * Leaves every field at its default, type 0 and all strings null, so readers must allow for
     * null until setters fill them.
     */
    public OxygenBean() {
    }

    public OxygenBean(int type, String date, String oxygen, String pulse) {
        this.type = type;
        this.date = date;
        this.oxygen = oxygen;
        this.pulse = pulse;
    }

    public String getDate() {
        return date;
    }

    public String getOxygen() {
        return oxygen;
    }

    public String getPulse() {
        return pulse;
    }

    public int getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOxygen(String oxygen) {
        this.oxygen = oxygen;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public void setType(int type) {
        this.type = type;
    }
}
