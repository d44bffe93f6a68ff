/*
 * Mutable bean describing one device's state: identity, connection and binding flags, network
 * details and location. All fields have defaults, and location starts at fixed coordinates.
 */
package com.mivinex.smartlife.map.conn.bean

class SanJiDeviceInfo {
    var active:Boolean = false
    var type:Int = 0
    var channel:Int = 0
    var deviceName:String? = null
    var mac:String? = null
    var model:String? = null
    var timestamp:Long = 0
    var connected:Boolean = false
    var bound:Boolean = false
    var password:String? = null
    var errorCode:Int? = 0
    /**
     * These are declared non-null with defaults, unlike deviceName or mac, which start as null.
     */
    var networkType:String = "GPRS"
    var ssid:String = ""
    var bssid:String = ""
    var latitude:Double = 39.5427
    var longitude:Double = 116.2529
    var speed:Double? = 0.0
    var accuracy:Double? = 0.0
    var description = ""
}
