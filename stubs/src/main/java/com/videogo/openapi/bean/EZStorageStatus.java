// Stand-in for the EZVIZ SDK's EZStorageStatus: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

/** One storage partition of a camera: its index and status (0 good, 1 faulty, 2 not formatted, 3 formatting). */
public class EZStorageStatus {
    private int index;
    private int status;
    private int formatRate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** How far formatting has got, in percent. */
    public int getFormatRate() {
        return formatRate;
    }

    public void setFormatRate(int formatRate) {
        this.formatRate = formatRate;
    }

    @Override
    public String toString() {
        return "EZStorageStatus{index=" + index + ", status=" + status + "}";
    }
}
