// Stand-in for the Tuya BLE SDK's LeScanSetting (closed SDK, not served): how long and for what to scan.
package com.tuya.smart.android.ble.api;

import java.util.ArrayList;
import java.util.List;

public class LeScanSetting {
    public long timeout;
    public final List<ScanType> scanTypes = new ArrayList<>();

    public static class Builder {
        private final LeScanSetting setting = new LeScanSetting();

        public Builder setTimeout(long timeout) {
            setting.timeout = timeout;
            return this;
        }

        public Builder addScanType(ScanType type) {
            setting.scanTypes.add(type);
            return this;
        }

        public LeScanSetting build() {
            return setting;
        }
    }
}
