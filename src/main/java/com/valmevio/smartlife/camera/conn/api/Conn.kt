/*
 * Collects the server base addresses and the endpoint paths that request classes name in their
 * HttpInlet annotations; every path starts with a slash and holds no host.
 */
package com.valmevio.smartlife.camera.conn.api

//路径
object Conn {
    /**
     * Both base addresses are identical strings, so the debug and official annotations name the
     * same host.
     */
    const val SERVICE_DEBUG = "https://api.example:9090"
    const val SERVICE_OFFICIAL = "https://api.example:9090"
    const val AMAP_PATH = "/util/getAmapPosition"
    const val ROOMLIST = "/scene/roomList"
    const val SETROOM = "/scene/setRoom"
    const val DEVICEDEL = "/device/deviceDel"
    const val UPDATEDEVICEINFO = "/device/updateDeviceInfo"
    const val DEVICEINFO = "/device/deviceInfo"
    const val OFTENFLAG = "/device/setOftenFlag"
    const val GET_ZW_DEVICE_INFO = "/device/getZwDeviceInfo"
    const val GET_ZW_RECORDLIST = "/device/getZwRecordList"
    const val GET_ZW_STORAGE = "/device/getZwStorage"
    const val SET_ZW_SDCARD_FORMAT = "/device/setZwSdcardFormat"
    const val CONTROL_MOVE_ZW = "/device/controlMoveZw"
    const val SET_ZW_CONTROL_REBOOT = "/device/setZwControlReboot"
    const val GET_ZW_STREAM_URL = "/device/getZwStreamUrl"
    const val GET_ZW_LED_STATUS = "/device/getZwLedStatus"
    const val SET_ZW_LED_STATUS = "/device/setZwLedStatus"
    const val DEVICECONTROL = "/device/deviceControl"


}
