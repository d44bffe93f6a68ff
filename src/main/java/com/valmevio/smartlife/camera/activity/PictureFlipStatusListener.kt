/*
 * Shows one of four picture orientations from a reported style string, reveals the picture row,
 * and makes a click open the picture settings screen with the style that matches the current
 * label. Style names and labels are mapped in both directions, so a style shown here is sent back
 * unchanged.
 */
package com.valmevio.smartlife.camera.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.setOnSingleClick
import com.yh.superhelperx.util.UtilLog

class PictureFlipStatusListener(val activity: CameraSettingsActivity) : (Boolean, Any) -> Unit {

    override fun invoke(isSupport: Boolean, value: Any) {
        UtilLog.log(activity.TAG, "isSupport = $isSupport, value = $value")
        if (isSupport) {
            val nightVisionText = activity.findViewById<TextView>(R.id.tv_camera_picture)
            // toString accepts a value of any type; flip_none or an unknown style falls through to
            // the normal label.
            val isTurned = value.toString()
            nightVisionText.text = when(isTurned) {
                "flip_rotate_180" -> "旋转180°"
                "flip_horizontal_mirror" -> "水平翻转"
                "flip_vertical_mirror" -> "垂直翻转"
                else  -> "正常画面"
            }
            activity.findViewById<LinearLayout>(R.id.ll_camera_picture).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_camera_picture).setOnSingleClick {
                val nightVisionText = activity.findViewById<TextView>(R.id.tv_camera_picture)
                val isTurned = nightVisionText.text.toString()
                // Reverses the mapping above. For example, flip_horizontal_mirror shows its label,
                // and a click turns that label back into flip_horizontal_mirror.
                val turned = when (isTurned) {
                    "旋转180°" -> "flip_rotate_180"
                    "水平翻转" -> "flip_horizontal_mirror"
                    "垂直翻转" -> "flip_vertical_mirror"
                    else -> "flip_none"
                }
                activity.startVerifyActivity(
                    CameraPictureSettingActivity::class.java,
                    Intent().putExtra("style", turned)
                )

            }
        }
    }
}
