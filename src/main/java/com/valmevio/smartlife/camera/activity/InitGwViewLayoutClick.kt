/*
 * Handles a CustomLinearLayout click by constructing a CalendarPickerDialog whose date callback is
 * InitGwViewDateSelectHandler.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.camera.view.calendar.CalendarPickerDialog
import com.valmevio.smartlife.view.CustomLinearLayout

/**
 * 选择日期
 */
class InitGwViewLayoutClick(val activity: CameraPlayBackActivity) : (CustomLinearLayout) -> Unit {
    /**
     * The clicked layout argument is ignored.
     */
    override fun invoke(layout: CustomLinearLayout) {
        // 第二个参数使用默认值
        CalendarPickerDialog(activity.context, onPickListener = InitGwViewDateSelectHandler(this))
    }
}
