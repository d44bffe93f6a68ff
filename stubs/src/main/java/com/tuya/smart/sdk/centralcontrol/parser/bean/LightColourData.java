// Stand-in for Tuya's central-control colour value (closed SDK module, not served): hue, saturation, value; JSON {"h","s","v"}.
package com.tuya.smart.sdk.centralcontrol.parser.bean;

public class LightColourData {
    private int h;
    private int s;
    private int v;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    @Override
    public String toString() {
        return "{h=" + h + ", s=" + s + ", v=" + v + "}";
    }
}
