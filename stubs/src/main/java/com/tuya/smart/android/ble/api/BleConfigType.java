// Stand-in for the Tuya BLE SDK's BleConfigType (closed SDK, not served).
package com.tuya.smart.android.ble.api;

public enum BleConfigType {
    CONFIG_TYPE_SINGLE("config_type_single"), CONFIG_TYPE_WIFI("config_type_wifi");

    private final String type;

    BleConfigType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
