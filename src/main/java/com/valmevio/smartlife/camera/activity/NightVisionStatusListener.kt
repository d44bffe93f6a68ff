/*
 * Fills the night-vision row of the camera settings screen from a reported value and makes the row
 * open the night-vision settings screen. An unsupported feature leaves the row untouched.
 * Otherwise the value becomes a label, the row is made visible, and a click turns the displayed
 * label back into a code for the next screen.
 */
package com.valmevio.smartlife.camera.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.setOnSingleClick
import com.yh.superhelperx.util.UtilLog

class NightVisionStatusListener(val activity: CameraSettingsActivity) : (Boolean, Any) -> Unit {

    override fun invoke(isSupport: Boolean, value: Any) {
        UtilLog.log(activity.TAG, "isSupport = $isSupport, value = $value")
        if (isSupport) {
            // The value must be a String or null; any other type makes this cast throw.
            val cameraNightVision = value as String?
            UtilLog.log(activity.TAG, "cameraNightVision = $cameraNightVision")
            val nightVisionText = activity.findViewById<TextView>(R.id.tv_camera_nightvision)
            // Only "1" and "2" have their own labels; null or any other value shows the third
            // label.
            val nightVision = when (cameraNightVision) {
                "1" -> "关闭"
                "2" -> "开启"
                else -> "自动"
            }
            nightVisionText.text = nightVision
            activity.findViewById<LinearLayout>(R.id.ll_camera_nightvision).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_camera_nightvision).setOnSingleClick {
                val nightVisionText = activity.findViewById<TextView>(R.id.tv_camera_nightvision)
                // The code comes from the label on screen, so a value that fell through to the
                // default label is sent as "0", not as its original string.
                val nightVision = when (nightVisionText.text.toString()) {
                    "关闭" -> "1"
                    "开启" -> "2"
                    else -> "0"
                }

                activity.startVerifyActivity(CameraNightVisionSettingActivity::class.java, Intent().putExtra("status", nightVision))
            }
        }
    }
}
