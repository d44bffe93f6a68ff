/*
 * Close-button handler for the storage dialog: it only dismisses the dialog and changes nothing on
 * the activity.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

/**
 * 存储弹窗的关闭按钮：只关闭 [dialog]。
 * [activity] 与 [cameraStorageInitView] 随弹窗一起捕获，这里不使用。
 */
class CameraStorageDismissAction(
    private val dialog: FullScreenDialog,
    @Suppress("unused") private val activity: JovisionCameraDetailsActivity,
    @Suppress("unused") private val cameraStorageInitView: View,
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        dialog.dismiss()
    }
}
