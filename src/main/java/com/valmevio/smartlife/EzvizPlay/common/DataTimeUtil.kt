/*
 * Formats the current local time as yyyyMMdd_HH_mm_ss, which gives a stamp that sorts by time and
 * has no spaces or colons.
 */
package com.valmevio.smartlife.EzvizPlay.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataTimeUtil {

    fun formatCurrentTime() : String? {
        val dateFormat = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
        val currentTime = System.currentTimeMillis()
        return  dateFormat.format(Date(currentTime))// 将当前时间格式化
    }
}
