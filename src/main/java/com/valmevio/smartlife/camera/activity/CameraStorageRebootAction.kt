/*
 * Confirm-button handler for the storage dialog.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

/**
 * 存储弹窗的确认按钮：关闭 [dialog] 后调用 [activity] 的 rebootZWCamera 重启摄像头。
 * [cameraStorageInitView] 随弹窗一起捕获，这里不使用。
 */
class CameraStorageRebootAction(
    private val dialog: FullScreenDialog,
    private val activity: JovisionCameraDetailsActivity,
    @Suppress("unused") private val cameraStorageInitView: View,
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        // The dialog is dismissed first, so it is already closing when rebootZWCamera runs.
        dialog.dismiss()
        activity.rebootZWCamera()
    }
}
