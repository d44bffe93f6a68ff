/*
 * Wraps one mutable location string, which defaults to empty when omitted.
 */
package com.valmevio.smartlife.map.conn.bean

data class WearDeviceLocEvent(var locData: String = "")
