package com.valmevio.smartlife.map.conn.bean

//手表启用的安全区域
data class WearDeviceAreaBean(
    val code: Int,
    val data: String,
    val message: String
)
