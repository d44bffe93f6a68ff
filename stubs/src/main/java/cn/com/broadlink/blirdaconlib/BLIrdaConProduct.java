/*
 * What an AC IR code set tells about its product: brand, model and the ranges it covers.
 */
package cn.com.broadlink.blirdaconlib;

public class BLIrdaConProduct {
    public String brand;
    public String model;
    public int minTemperature;
    public int maxTemperature;
    public java.util.ArrayList<Integer> modes;
    public java.util.ArrayList<Integer> windSpeeds;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public java.util.ArrayList<Integer> getModes() {
        return modes;
    }

    public void setModes(java.util.ArrayList<Integer> modes) {
        this.modes = modes;
    }

    public java.util.ArrayList<Integer> getWindSpeeds() {
        return windSpeeds;
    }

    public void setWindSpeeds(java.util.ArrayList<Integer> windSpeeds) {
        this.windSpeeds = windSpeeds;
    }

}
