package com.valmevio.smartlife.map.conn.bean

//获取手表的历史轨迹
data class WearDeviceTrackBean(
    val code: Int,
    val data: List<String>?,
    val message: String
)
