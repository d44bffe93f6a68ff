/*
 * Click handler for the storage dialog's cancel control. Invoking it only dismisses the dialog,
 * and no camera action follows.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

// 关闭弹窗
class StorageDialogDismissClick(
    private val dialog: FullScreenDialog,
    private val activity: CameraSettingsActivity,
    private val cameraStorageInitView: View,
    private val type: Int,
    private val ezvizPartitionIndex: Int
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        dialog.dismiss()
    }
}
