/*
 * Runs on the main thread after the Tuya privacy write fails. It puts the basic-privacy switch
 * back and asks the user to retry.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.R
import com.suke.widget.SwitchButton
import com.yh.superhelperx.util.UtilToast

/**
 * 设置失败时恢复开关状态的任务
 */
class BasicPrivateErrorRunnable(private val callback: BasicPrivateResultCallback): Runnable {
    override fun run() {
        val switchButton = callback.typeCallback.listener.activity.findViewById<SwitchButton>(R.id.sb_camera_basic_private)
        // Sets the opposite of what was requested, so a failed switch-on goes back to off.
        switchButton.setBack(!callback.typeCallback.isChecked)
        UtilToast.show("设置失败，请重试")
    }
}
