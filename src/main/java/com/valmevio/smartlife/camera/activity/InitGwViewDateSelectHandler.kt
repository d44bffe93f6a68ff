/*
 * Formats a picked date as zero-padded year-month-day text and hands it, together with today's
 * date, to the activity's setSelectDate.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.utils.ConventionalUtils
import com.yh.superhelperx.util.UtilLog
import java.util.Date

class InitGwViewDateSelectHandler(private val outer: InitGwViewLayoutClick): (Int, Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int, dayOfMonth: Int) {
        var m = ""
        var d = ""
        // Values below 10 get a leading zero, so month 3 and day 7 become "03" and "07", while 12
        // stays "12".
        if (month > 9) {
            m = month.toString()
        } else {
            m = "0$month"
        }
        if (dayOfMonth > 9) {
            d = dayOfMonth.toString()
        } else {
            d = "0$dayOfMonth"
        }
        val selectDate = "$year-$m-$d"
        UtilLog.log(outer.activity.TAG, "选择日期 = $selectDate")
        // 当前日期
        val currentDate = ConventionalUtils.formatDate(Date(), "yyyy-MM-dd")
        outer.activity.setSelectDate(selectDate, currentDate)
    }
}
