// Stand-in for Tuya's central-control HSV value (closed SDK module, not served): hue in degrees, saturation and value as fractions.
package com.tuya.smart.sdk.centralcontrol.parser.bean;

public class HSVColorVO {
    private Double hue;
    private Double saturation;
    private Double value;

    public HSVColorVO(Double hue, Double saturation, Double value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public Double getHue() {
        return hue;
    }

    public Double getSaturation() {
        return saturation;
    }

    public Double getValue() {
        return value;
    }
}
