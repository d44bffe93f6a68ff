/*
 * Listens to the basic-privacy switch. Each change logs the new state, then looks up the camera
 * type so BasicPrivateTypeCallback can apply it.
 */
package com.valmevio.smartlife.camera.activity

import com.suke.widget.SwitchButton
import com.yh.superhelperx.util.UtilLog

/**
 * 基本隐私选择监听器
 */
class BasicPrivateCheckListener(val activity: CameraSettingsActivity): SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        UtilLog.logMessage(activity.TAG, "BasicPrivate = $isChecked")
        // The chosen state is carried in the callback, and the error path later uses it to revert
        // the switch.
        activity.getCameraType(BasicPrivateTypeCallback(this, isChecked))
    }
}
