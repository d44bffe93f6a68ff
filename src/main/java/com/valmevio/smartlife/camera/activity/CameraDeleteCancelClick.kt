/*
 * Closes the camera-delete dialog when its cancel button is tapped.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

/**
 * 删除摄像头点击取消按钮
 */
class CameraDeleteCancelClick(private val dialog: FullScreenDialog, private val activity: CameraSettingsActivity, private val cameraDeleteView: View): Function1<TextView, Unit> {

    /**
     * Only dismisses, so no delete request is sent.
     */
    override fun invoke(view: TextView) {
        dialog.dismiss()
    }

}
