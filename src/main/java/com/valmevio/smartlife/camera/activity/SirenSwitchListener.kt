/*
 * Handles the siren switch by publishing data point 159 to mDevice, only when getCameraType
 * reports type 1; other types and a null mDevice do nothing. On failure it restores the switch on
 * the UI thread and shows a retry toast. On success it only logs, leaving the switch where the
 * user put it.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.R
import com.suke.widget.SwitchButton
import com.tuya.smart.sdk.api.IResultCallback
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class SirenSwitchListener(private val activity: CameraSettingsActivity) :
    SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(sbv: SwitchButton?, isChecked: Boolean) {
        UtilLog.log(activity.TAG, "Siren = $isChecked")
        activity.getCameraType {
            when (it) {
                1 -> activity.mDevice?.publishDps(
                    if (isChecked) "{\"159\": true}" else "{\"159\": false}", object : IResultCallback {

                        override fun onError(code: String?, error: String?) {
                            UtilLog.log(activity.TAG, "操作失败 code = $code, error = $error")
                            activity.runOnUiThread {
                                val sb = activity.findViewById<SwitchButton>(R.id.sb_camera_siren)
                                // Restores the state the device still holds after the rejected
                                // change.
                                sb.setBack(!isChecked)
                                UtilToast.show("设置失败，请重试")
                                // 设置失败 UI 处理
                            }
                        }

                        override fun onSuccess() {
                            UtilLog.log(activity.TAG, "操作成功")
                        }
                    })
            }
        }
    }
}
