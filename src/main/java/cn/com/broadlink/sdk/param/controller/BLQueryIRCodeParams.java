/*
 * Which IR code to read from a device: the key index and the timeout.
 */
package cn.com.broadlink.sdk.param.controller;

public class BLQueryIRCodeParams {
    public int index;
    public int timeout;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
