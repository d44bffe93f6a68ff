/*
 * Closes the rename dialog when its cancel button is tapped.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

/**
 * 修改摄像头标题，点击取消按钮
 */
class CameraTitleCancelClick(private val dialog: FullScreenDialog, private val activity: CameraSettingsActivity, private val cameraTitleView: View): Function1<TextView, Unit> {

    /**
     * Only dismisses, so the current title stays as it was.
     */
    override fun invoke(view: TextView) {
        dialog.dismiss()
    }

}
