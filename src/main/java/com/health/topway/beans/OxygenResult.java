/*
 * Has the same shape as OxygenBean but is typed by MeasureType instead of an int; nothing here
 * converts one into the other.
 */
package com.health.topway.beans;

import com.health.topway.utils.MeasureType;

public class OxygenResult {
    public MeasureType type;
    public String date;
    /**
     * oxygen and pulse are both String and adjacent in the constructor, so swapping them compiles
     * unnoticed.
     */
    public String oxygen;
    public String pulse;

    /**
     * Starts with type, date, oxygen and pulse all null; the four-argument constructor is the only
     * way to fill them in one step.
     */
    public OxygenResult() {

    }

    public OxygenResult(MeasureType type, String date, String oxygen, String pulse) {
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

    public MeasureType getType() {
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

    public void setType(MeasureType type) {
        this.type = type;
    }
}
