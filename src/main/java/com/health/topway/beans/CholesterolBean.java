/*
 * Holds one dated chol value as text with an int type tag; every field is public and also has a
 * getter and setter, and the only constructor needs all three.
 */
package com.health.topway.beans;

public class CholesterolBean {
    public int type;
    public String date;
    public String chol;

    public CholesterolBean(int type, String date, String chol) {
        this.type = type;
        this.date = date;
        this.chol = chol;
    }

    public String getChol() {
        return chol;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public void setChol(String chol) {
        this.chol = chol;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }
}
