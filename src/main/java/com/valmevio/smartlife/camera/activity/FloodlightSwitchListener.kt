/*
 * Handles the floodlight switch by publishing data point 138 to mDevice, but only when
 * getCameraType reports type 1; any other type does nothing, and a null mDevice skips the publish
 * silently. The result comes back through an IResultCallback. On failure the switch is flipped
 * back on the UI thread and a retry toast is shown. On success the status label is rewritten.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.valmevio.smartlife.R
import com.suke.widget.SwitchButton
import com.tuya.smart.sdk.api.IResultCallback
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class FloodlightSwitchListener(private val activity: CameraSettingsActivity) :
    SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(sbv: SwitchButton, isChecked: Boolean) {
        UtilLog.log(activity.TAG, "Floodlight = $isChecked")
        activity.getCameraType {
            when (it) {
                1 -> activity.mDevice?.publishDps(
                    if (isChecked) "{\"138\": true}" else "{\"138\": false}", object : IResultCallback {

                        override fun onError(code: String?, error: String?) {
                            UtilLog.log(activity.TAG, "操作失败 code = $code, error = $error")
                            activity.runOnUiThread {
                                val sb = activity.findViewById<SwitchButton>(R.id.sb_camera_floodlight)
                                // Setting the opposite of isChecked puts the switch back to the
                                // state the device still holds.
                                sb.setBack(!isChecked)
                                UtilToast.show("设置失败，请重试")
                                // 设置失败 UI 处理
                            }
                        }

                        override fun onSuccess() {
                            UtilLog.log(activity.TAG, "操作成功")
                            val tvFloodlight = activity.findViewById<TextView>(R.id.tv_floodlight_status)
                            // The label shows the next available action, so a checked switch gets
                            // the turn-off text.
                            tvFloodlight.text = if (isChecked) "关闭夜视灯" else "开启夜视灯"
                        }
                    })

            }
        }
    }
}
