/*
 * Holds one reading per kind of measurement, all as strings, and is carried as the item of an
 * UploadTestJson. Each field can be read and written either directly or through its getter and
 * setter. The ECG field is the exception in naming: its field is electrocardiogram but its
 * accessor pair is getEcgText and setEcgText.
 */
package com.health.topway.beans.http;

public class UploadTestItem {

    public String uric;
    public String cholesterin;
    public String blood_oxygen;
    public String blood_pressure;
    public String blood_sugar;
    public String weightinfo;
    public String ear_temperature;            //耳温枪测量文字
    public String electrocardiogram;          //心电图数据
    public String bscan;
    public String blood_fat;

    /**
     * Every field starts as "0" rather than null, so a freshly built item reports "0" for any
     * measurement that was never set. Callers that fill in only one reading, for example
     * blood_sugar, leave the other nine fields at "0".
     */
    public UploadTestItem(){
        uric = "0";
        cholesterin = "0";
        blood_oxygen = "0";
        blood_pressure = "0";
        blood_sugar = "0";
        weightinfo = "0";
        ear_temperature = "0";
        electrocardiogram = "0";
        bscan = "0";
        blood_fat = "0";
    }

    public String getBlood_fat() {
        return blood_fat;
    }

    public String getBlood_oxygen() {
        return blood_oxygen;
    }

    public String getBlood_pressure() {
        return blood_pressure;
    }

    public String getBlood_sugar() {
        return blood_sugar;
    }

    public String getBscan() {
        return bscan;
    }

    public String getCholesterin() {
        return cholesterin;
    }

    public String getEar_temperature() {
        return ear_temperature;
    }

    /**
     * Returns the electrocardiogram field even though the accessor is named EcgText, so any code
     * that matches accessor names to field names will not pair them.
     */
    public String getEcgText() {
        return electrocardiogram;
    }

    public String getUric() {
        return uric;
    }

    public String getWeightinfo() {
        return weightinfo;
    }

    public void setBlood_fat(String blood_fat) {
        this.blood_fat = blood_fat;
    }

    public void setBlood_oxygen(String blood_oxygen) {
        this.blood_oxygen = blood_oxygen;
    }

    public void setBlood_pressure(String blood_pressure) {
        this.blood_pressure = blood_pressure;
    }

    public void setBlood_sugar(String blood_sugar) {
        this.blood_sugar = blood_sugar;
    }

    public void setBscan(String bscan) {
        this.bscan = bscan;
    }

    public void setCholesterin(String cholesterin) {
        this.cholesterin = cholesterin;
    }

    public void setEar_temperature(String ear_temperature) {
        this.ear_temperature = ear_temperature;
    }

    public void setEcgText(String electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public void setUric(String uric) {
        this.uric = uric;
    }

    public void setWeightinfo(String weightinfo) {
        this.weightinfo = weightinfo;
    }
}
