/*
 * Holds one ECG sample value with a flag, and QueryEcgWave creates these with flag 1.
 */
package com.health.topway.utils.ecg;

public class Wave {
    public int data;
    public int flag;

    public Wave() {
    }

    public Wave(int data, int flag) {
        this.data = data;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "Wave [data=" + data + ", flag=" + flag + "]";
    }


}
