/*
 * Runs when an SD format succeeds. It closes the format dialog, refreshes storage by camera type
 * and toasts success.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 格式化SD卡成功，关闭弹窗任务
 */
class DismissFormatSdRunnable(val activity: CameraSettingsActivity): Runnable {
    override fun run() {
        activity.formatSDDialog?.dismiss()
        // Clears the reference so that later checks find no open dialog.
        activity.formatSDDialog = null
        activity.getCameraType(DismissFormatSdTypeCallback(this))
        UtilToast.show("格式化成功")
    }
}
