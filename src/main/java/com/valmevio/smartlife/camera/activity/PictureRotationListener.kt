/*
 * Shows the picture row of the camera settings as rotated or normal from a Boolean report, reveals
 * the row, and makes a click open the picture settings screen with the matching style.
 */
package com.valmevio.smartlife.camera.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.setOnSingleClick
import com.yh.superhelperx.util.UtilLog

class PictureRotationListener(val activity: CameraSettingsActivity) : (Boolean, Any) -> Unit {

    override fun invoke(isSupport: Boolean, value: Any) {
        UtilLog.log(activity.TAG, "isSupport = $isSupport, value = $value")
        if (isSupport) {
            // The value must be a Boolean; any other type makes this cast throw.
            val isTurned = value as Boolean
            val nightVisionText = activity.findViewById<TextView>(R.id.tv_camera_picture)
            nightVisionText.text = if (isTurned) "旋转180°" else "正常画面"
            activity.findViewById<LinearLayout>(R.id.ll_camera_picture).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_camera_picture).setOnSingleClick {
                val nightVisionText = activity.findViewById<TextView>(R.id.tv_camera_picture)
                val isTurned = nightVisionText.text.toString()
                // Only the rotated label maps to flip_rotate_180; any other text on the view sends
                // flip_none.
                val turned = if (isTurned == "旋转180°") "flip_rotate_180" else "flip_none"
                activity.startVerifyActivity(
                    CameraPictureSettingActivity::class.java,
                    Intent()
                        .putExtra("basic_flip", true)
                        .putExtra("style", turned)
                )

            }
        }
    }
}
