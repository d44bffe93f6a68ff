package com.tuya.smart.map.bean

/**
 * 地理位置选择结果
 */
data class TuyaMapResult(val address: String, val latitude: Double, val longitude: Double)
