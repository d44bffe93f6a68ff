/*
 * Shows a bottom-aligned month grid, lets the user step back and forth between months no later
 * than the current one, and reports a picked date to the listener as year, 1-based month and day.
 * The init block wires the buttons and draws the current month. showMonth moves the shared
 * calendar and the selected year and month, then calls renderCalendar, which rebuilds the day list
 * from those fields. The adapter must exist before the first render, because renderCalendar writes
 * its selectIndex.
 */
package com.valmevio.smartlife.camera.view.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.onSingleClick
import com.valmevio.smartlife.view.FullScreenDialog
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import java.util.Calendar

@SuppressLint("SetTextI18n")
class CalendarPickerDialog(context: Context?, showDate: String = "", onPickListener: ((Int, Int, Int) -> Unit)? = null) :
    FullScreenDialog(context) {
    private val tag = CalendarPickerDialog::class.java.simpleName
    private val calendarPickerView: View = View.inflate(context, R.layout.dialog_calendar_picker, null) //布局载入
    private val calendar = Calendar.getInstance()
    /**
     * Today's year and 1-based month, fixed when the dialog is built; they limit how far forward
     * the user may go.
     */
    private var currentYear = calendar[Calendar.YEAR]
    private var currentMonth = calendar[Calendar.MONTH] + 1
    /**
     * The 1-based year and month being shown; after init, only showMonth changes them.
     */
    private var selectedYear = calendar[Calendar.YEAR]
    private var selectedMonth = calendar[Calendar.MONTH] + 1
    private val days: ArrayList<CalendarBean> = ArrayList()
    private lateinit var calendarPickerAdapter: CalendarPickerAdapter

    init {
        setContentView(ScaleScreenHelperFactory.getInstance().loadView(calendarPickerView as ViewGroup?))
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setWindowGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(false)

        with(calendarPickerView) {
            findViewById<RelativeLayout>(R.id.rl_calendar_picker_dismiss).onSingleClick { dismiss() }
            findViewById<TextView>(R.id.tv_calendar_confirm).onSingleClick {
                // A selectIndex of zero means no cell is chosen. Otherwise it holds one more than
                // the chosen cell's index in data, hence the minus one.
                if (calendarPickerAdapter.selectIndex > 0) {
                    val selectedDay = calendarPickerAdapter.data[calendarPickerAdapter.selectIndex - 1].dayNum.toInt()
                    dismiss()
                    onPickListener?.invoke(selectedYear, selectedMonth, selectedDay)
                } else {
                    UtilToast.show("请选择日期")
                }
            }
            findViewById<RelativeLayout>(R.id.rl_calendar_last).onSingleClick {
                findViewById<RelativeLayout>(R.id.rl_calendar_next).isEnabled = true
                findViewById<ImageView>(R.id.img_calendar_next).setImageResource(R.mipmap.icon_gw_38)
                // showMonth takes a 0-based month, so selectedMonth - 2 is the previous month; for
                // January (1) it passes -1, which the lenient Calendar turns into December of the
                // year before.
                showMonth(selectedMonth - 2)
            }
            // The dialog opens on the current month, so the forward button starts disabled.
            findViewById<RelativeLayout>(R.id.rl_calendar_next).isEnabled = false
            findViewById<RelativeLayout>(R.id.rl_calendar_next).onSingleClick {
                findViewById<RelativeLayout>(R.id.rl_calendar_last).isEnabled = true
                findViewById<ImageView>(R.id.img_calendar_last).setImageResource(R.mipmap.icon_gw_34)
                // Passing the 1-based selectedMonth as a 0-based value gives the next month;
                // December (12) rolls over to January of the following year.
                showMonth(selectedMonth)
            }
            findViewById<RecyclerView>(R.id.rv_calendar_picker).let {
                // Seven columns, one per weekday starting on Sunday, matching the 0 = Sunday
                // offsets used for padding.
                it.layoutManager = GridLayoutManager(context, 7)
                calendarPickerAdapter = CalendarPickerAdapter()
                it.adapter = calendarPickerAdapter
                // 添加头布局
                val headView = View.inflate(context, R.layout.calendar_week, null)
                calendarPickerAdapter.setHeaderView(ScaleScreenHelperFactory.getInstance().loadView(headView as ViewGroup?))
            }
        }
        // 默认选中的日期
        renderCalendar(selectedYear, selectedMonth) // 显示当前月的日历
        show()
    }

    /**
     * 显示日历
     */
    private fun renderCalendar(year: Int, month: Int) {
        days.clear()
        calendarPickerAdapter.selectIndex = 0
        calendarPickerView.findViewById<TextView>(R.id.tv_current_date).text = "$year-${if (month > 9) month.toString() else "0$month"}"
        var currentShowDay = 0
        // currentShowDay splits the days: days below it are plain, the day equal to it is today
        // and pre-selected, and days above it get the same true flag as the padding cells. In a
        // past month it is 32, so every day is plain and nothing is pre-selected.
        if (currentYear == selectedYear && currentMonth == selectedMonth) {
            currentShowDay = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        } else
            if (currentYear > selectedYear || (currentYear == selectedYear && currentMonth > selectedMonth)) {
                currentShowDay = 32
            }
        // 先取上个月，获取上个月的最后一天
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 2
        val lastDay: Int = calendar.getActualMaximum(Calendar.DATE)

        //再把日期设回本月
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        // 直接把当前日期设置成本月的第一天
        calendar[Calendar.DAY_OF_MONTH] = 1
        //获取本月一号是星期几
        val weekDay: Int = calendar[Calendar.DAY_OF_WEEK] - 1
        UtilLog.log(tag, "当月1号星期数(0 = 星期日) = $weekDay")
        // Fills the cells before the 1st with the previous month's last days. If the 1st is a
        // Wednesday (weekDay 3) and the previous month has 30 days, this adds 28, 29 and 30.
        for (i in 1 until weekDay + 1) { // 填补前面空出来的位置
            days.add(CalendarBean((lastDay - weekDay + i).toString(), true))
        }
        for (i in 1 until calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1) { // 循环每一天
            when {
                i < currentShowDay -> {
                    days.add(CalendarBean("$i"))
                }
                i == currentShowDay -> {
                    days.add(CalendarBean("$i", false, true))
                    // Records the list size after the add, one past the cell's index, which
                    // matches the minus one in the confirm handler.
                    calendarPickerAdapter.selectIndex = days.size
                }
                else -> {
                    days.add(CalendarBean("$i", true))
                }
            }
        }
        // 添加截止的日期到列表里
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val endDay: Int = calendar[Calendar.DAY_OF_WEEK] - 1
        UtilLog.log(tag, "当月最后一天星期数(0 = 星期日) = $endDay")
        // Pads the last week to seven cells. A month ending on a Thursday (endDay 4) gets 1 and 2;
        // a month ending on a Saturday gets none.
        for (i in 1 until 7 - endDay) {
            days.add(CalendarBean("$i", true))
        }

        calendarPickerAdapter.setList(days)
    }

    private fun showMonth(month: Int) {
        // The day is reset to 1 first, so a held day such as 31 cannot spill into the following
        // month when the month is set.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.YEAR] = selectedYear
        calendar[Calendar.MONTH] = month
        selectedYear = calendar[Calendar.YEAR]
        selectedMonth = calendar[Calendar.MONTH] + 1
        // Reaching today's month disables the forward button again and swaps its icon.
        if (currentYear == selectedYear && currentMonth == selectedMonth) {
            calendarPickerView.findViewById<RelativeLayout>(R.id.rl_calendar_next).isEnabled = false
            calendarPickerView.findViewById<ImageView>(R.id.img_calendar_next).setImageResource(R.mipmap.icon_gw_35)
        }
        renderCalendar(selectedYear, selectedMonth) // 显示当前月的日历
    }

}
