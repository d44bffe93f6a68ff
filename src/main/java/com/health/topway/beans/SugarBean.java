/*
 * Holds one dated pair of before_sugar and after_sugar values as text with an int type tag; the
 * single constructor requires all four, and the setters can replace any of them later.
 */
package com.health.topway.beans;

public class SugarBean {
    public int type;
    public String date;
    /**
     * Neither value is checked or parsed, so either may be null or non-numeric, and callers that
     * compare the two must convert them first.
     */
    public String before_sugar;
    public String after_sugar;

    public SugarBean(int type, String date, String before_sugar, String after_sugar) {
        this.type = type;
        this.date = date;
        this.before_sugar = before_sugar;
        this.after_sugar = after_sugar;
    }

    public String getAfter_sugar() {
        return after_sugar;
    }

    public String getBefore_sugar() {
        return before_sugar;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public void setAfter_sugar(String after_sugar) {
        this.after_sugar = after_sugar;
    }

    public void setBefore_sugar(String before_sugar) {
        this.before_sugar = before_sugar;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }
}
