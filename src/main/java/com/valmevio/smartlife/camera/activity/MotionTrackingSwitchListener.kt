/*
 * Handles the motion-tracking switch by publishing data point 161 to mDevice, only for camera type
 * 1 from getCameraType; other types do nothing. The IResultCallback decides what the user sees.
 * Success only logs. Failure hops to the UI thread, turns the switch back to its previous position
 * and shows a retry toast, so the switch keeps matching the device.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.R
import com.suke.widget.SwitchButton
import com.tuya.smart.sdk.api.IResultCallback
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class MotionTrackingSwitchListener(private val activity: CameraSettingsActivity) :
    SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(sbv: SwitchButton?, isChecked: Boolean) {
        UtilLog.log(activity.TAG, "MotionTracking = $isChecked")
        activity.getCameraType {
            when (it) {
                1 -> activity.mDevice?.publishDps(
                    if (isChecked) "{\"161\": true}" else "{\"161\": false}", object : IResultCallback {

                        override fun onError(code: String?, error: String?) {
                            UtilLog.log(activity.TAG, "操作失败 code = $code, error = $error")
                            activity.runOnUiThread {
                                val sb =
                                    activity.findViewById<SwitchButton>(R.id.sb_camera_motion_tracking)
                                // Uses the negation of isChecked because the failed publish left
                                // the device in its prior state.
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
