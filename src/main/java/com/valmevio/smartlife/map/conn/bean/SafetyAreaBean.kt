/*
 * Mutable area record whose fields are all strings that start empty.
 */
package com.valmevio.smartlife.map.conn.bean

class SafetyAreaBean {
    var lat: String = ""
    var lng: String = ""
    var north: String = ""
    var radius: String = ""
    var areaName: String = ""
    var isEnable: String = ""

}
