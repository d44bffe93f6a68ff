// Stand-in for Huawei's HMS Scan Kit result: the real kit is a vendor SDK with native decoders, not served here.
package com.huawei.hms.ml.scan;

/** One decoded code: its text and its format. */
public class HmsScan extends HmsScanBase {
    private final String originalValue;
    private final int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }
}
