/*
 * Opens the format-progress dialog on the main thread for FormatEzvizSdTask.
 */
package com.valmevio.smartlife.camera.activity

/**
 * 显示格式化萤石SD弹窗
 */
class FormatEzvizSdDialogRunnable(private val formatTask: FormatEzvizSdTask): Runnable {
    override fun run() {
        formatTask.activity.showFormatSDDialog(0)
    }
}
