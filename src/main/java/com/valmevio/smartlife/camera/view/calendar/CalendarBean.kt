package com.valmevio.smartlife.camera.view.calendar

//日历实体类
data class CalendarBean(
    var dayNum: String = "", //日
    var isPlaceholder: Boolean = false, //是否有占位
    var isToday: Boolean = false //是否为“今天”
)
