/*
 * A main-thread step after an Ezviz format exception that closes the format dialog and toasts
 * failure.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 格式化萤石SD失败
 */
class FormatEzvizSdFailRunnable(private val formatTask: FormatEzvizSdTask): Runnable {
    override fun run() {
        formatTask.activity.dismissFormatSDDialog()
        UtilToast.show("格式化失败")
    }
}
