/*
 * The tick scale of one zoom level: seconds per key tick and per small tick, the text pattern of
 * key ticks and the whole day's length in pixels.
 */
package com.tuya.smart.android.camera.timeline;

public class TimelineTickBean {
    private int keyTickInSecond;
    private int minTickInSecond;
    private String dataPattern;
    private int viewLength;

    public int getKeyTickInSecond() {
        return keyTickInSecond;
    }

    public void setKeyTickInSecond(int keyTickInSecond) {
        this.keyTickInSecond = keyTickInSecond;
    }

    public int getMinTickInSecond() {
        return minTickInSecond;
    }

    public void setMinTickInSecond(int minTickInSecond) {
        this.minTickInSecond = minTickInSecond;
    }

    public String getDataPattern() {
        return dataPattern;
    }

    public void setDataPattern(String dataPattern) {
        this.dataPattern = dataPattern;
    }

    public int getViewLength() {
        return viewLength;
    }

    public void setViewLength(int viewLength) {
        this.viewLength = viewLength;
    }
}
