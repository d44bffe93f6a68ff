/*
 * Handles the confirm button of the camera-delete dialog by closing it and starting deletion
 * through the activity.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

/**
 * 删除摄像头点击确认按钮
 */
class CameraDeleteConfirmClick(private val dialog: FullScreenDialog, private val activity: CameraSettingsActivity, private val cameraDeleteView: View): Function1<TextView, Unit> {

    override fun invoke(view: TextView) {
        dialog.dismiss()
        // Runs after the dismiss, so the dialog is already closed.
        activity.deleteCameraDevice()
    }

}
