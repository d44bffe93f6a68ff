/*
 * Holds one dated uric value as text with an int type tag; every field is public, has a getter and
 * setter, and must be supplied to the only constructor.
 */
package com.health.topway.beans;

public class UricAcidBean {
    public int type;
    public String date;
    public String uric;

    public UricAcidBean(int type, String date, String uric) {
        this.type = type;
        this.date = date;
        this.uric = uric;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getUric() {
        return uric;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUric(String uric) {
        this.uric = uric;
    }
}
