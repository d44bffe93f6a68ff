package com.valmevio.smartlife.map.conn.bean

//手表最新位置
data class WearDeviceLocBean(
    val code: Int,
    val data: String,
    val message: String
)
