// Stand-in for the Tuya BLE SDK's ScanType (closed SDK, not served).
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE, MESH, SIG_MESH
}
