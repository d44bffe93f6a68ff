// Stand-in for the Baidu Location SDK's LocationClientOption: the real SDK is a vendor AAR with native positioning, in no registry here.
package com.baidu.location;

/** How to locate: whether an address (city) is wanted; the other settings change nothing here. */
public class LocationClientOption {
    boolean needAddress;
    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setNeedNewVersionRgc(boolean need) {
    }

    /** 0 (the default) asks for one fix per start or restart; the stand-in gives one fix either way. */
    public void setScanSpan(int millis) {
        scanSpan = millis;
    }
}
