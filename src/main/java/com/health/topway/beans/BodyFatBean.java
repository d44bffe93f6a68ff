/*
 * Carries one dated record of nine result strings tagged with an int type. The only constructor
 * takes all eleven values by position, and afterwards any field can be read or replaced through
 * the public fields or the accessors.
 */
package com.health.topway.beans;

public class BodyFatBean {
    /**
     * type is a plain int with no range check here.
     */
    public int type;
    /**
     * date is stored as given, with no parsing or format check, so any text or null is accepted.
     */
    public String date;
    /**
     * Results are kept as text rather than numbers, so callers must parse them before any
     * arithmetic and handle null or non-numeric values themselves.
     */
    public String result_01;
    public String result_02;
    public String result_03;
    public String result_04;
    public String result_05;
    public String result_06;
    public String result_07;
    public String result_08;
    public String result_09;

    /**
     * There is no no-arg constructor, so every instance is built from the full argument list. The
     * nine results are all String and passed in order, so swapping two arguments still compiles
     * and silently stores values under the wrong result_NN field.
     */
    public BodyFatBean(int type, String date, String result_01, String result_02, String result_03, String result_04, String result_05, String result_06, String result_07, String result_08, String result_09) {
        this.type = type;
        this.date = date;
        this.result_01 = result_01;
        this.result_02 = result_02;
        this.result_03 = result_03;
        this.result_04 = result_04;
        this.result_05 = result_05;
        this.result_06 = result_06;
        this.result_07 = result_07;
        this.result_08 = result_08;
        this.result_09 = result_09;
    }

    public String getDate() {
        return date;
    }

    public String getResult_01() {
        return result_01;
    }

    public String getResult_02() {
        return result_02;
    }

    public String getResult_03() {
        return result_03;
    }

    public String getResult_04() {
        return result_04;
    }

    public String getResult_05() {
        return result_05;
    }

    public String getResult_06() {
        return result_06;
    }

    public String getResult_07() {
        return result_07;
    }

    public String getResult_08() {
        return result_08;
    }

    public String getResult_09() {
        return result_09;
    }

    public int getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setResult_01(String result_01) {
        this.result_01 = result_01;
    }

    public void setResult_02(String result_02) {
        this.result_02 = result_02;
    }

    public void setResult_03(String result_03) {
        this.result_03 = result_03;
    }

    public void setResult_04(String result_04) {
        this.result_04 = result_04;
    }

    public void setResult_05(String result_05) {
        this.result_05 = result_05;
    }

    public void setResult_06(String result_06) {
        this.result_06 = result_06;
    }

    public void setResult_07(String result_07) {
        this.result_07 = result_07;
    }

    public void setResult_08(String result_08) {
        this.result_08 = result_08;
    }

    public void setResult_09(String result_09) {
        this.result_09 = result_09;
    }

    public void setType(int type) {
        this.type = type;
    }
}
