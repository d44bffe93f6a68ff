/*
 * Routes the LED switch through a different path for each value getCameraType returns. Type 0
 * calls setEZLEDStatus with an open or close command name. Type 1 publishes data point 101 through
 * mDevice. Type 2 passes the raw boolean to setJovisionLedStatus. Any other type is ignored.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.R
import com.suke.widget.SwitchButton
import com.tuya.smart.sdk.api.IResultCallback
import com.yh.superhelperx.util.UtilLog

class LedSwitchListener(private val activity: CameraSettingsActivity) :
    SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(sbv: SwitchButton?, isChecked: Boolean) {
        UtilLog.log(activity.TAG, "LED = $isChecked")
        activity.getCameraType {
            when (it) {
                0 -> activity.setEZLEDStatus(if (isChecked) "openIndicatorLight" else "closeIndicatorLight")
                // The boolean is interpolated straight into the JSON, so checked yields {"101":
                // true}.
                1 -> activity.mDevice?.publishDps("{\"101\": $isChecked}", object : IResultCallback {
                    override fun onSuccess() {
                        UtilLog.log(activity.TAG, "操作成功")
                    }

                    override fun onError(code: String?, error: String?) {
                        UtilLog.log(activity.TAG, "操作失败 code = $code, error = $error")
                        // Only this path restores the switch, on the UI thread, and it shows no
                        // toast.
                        activity.runOnUiThread {
                            val sb = activity.findViewById<SwitchButton>(R.id.sb_camera_led)
                            sb.setBack(!isChecked)
                            // 设置失败 UI 处理

                        }
                    }

                })

                2 -> activity.setJovisionLedStatus(isChecked)
            }
        }
    }
}
