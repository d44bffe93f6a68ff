/*
 * The hook SimpleBleScanLogic runs when a scan update arrives while its fragment is shown.
 */
package com.tuya.smart.homepage.simple

interface DeviceReady {
    fun onDeviceReady()
}
