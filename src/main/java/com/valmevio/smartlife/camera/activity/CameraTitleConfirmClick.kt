/*
 * Checks the name typed into the rename dialog and, if it passes, closes the dialog and hands the
 * name to the activity. The checks run in order: empty, length, then allowed characters. The first
 * one that fails shows a toast and returns, so the dialog stays open for another try.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.FullScreenDialog
import com.yh.superhelperx.util.UtilToast

/**
 * 修改摄像头标题，点击确认按钮
 */
class CameraTitleConfirmClick(private val root: ViewGroup, private val dialog: FullScreenDialog,
                              private val activity: CameraSettingsActivity, private val cameraTitleView: View): Function1<TextView, Unit> {

    override fun invoke(view: TextView) {
        val cameraTitle = root.findViewById<EditText>(R.id.et_camera_title).text.toString()
        if (cameraTitle.isEmpty()) {
            UtilToast.show("设备名称不能为空")
            return
        }
        // The limit is 16 as counted by getStringCharsLength. The toast says this means 16 letters
        // or digits, or 8 Chinese characters.
        if (activity.getStringCharsLength(cameraTitle) > 16) {
            UtilToast.show("设备名称最多为16个字符或8个汉字")
            return
        }
        if (!activity.checkCameraName(cameraTitle)) {
            UtilToast.show("设备名称只能为数字、字母、汉字")
            return
        }
        dialog.dismiss()
        // Reads the field again instead of reusing cameraTitle. Nothing changes it in between, so
        // the text is the same.
        activity.changeCameraTitle(root.findViewById<EditText>(R.id.et_camera_title).text.toString())
    }

}
