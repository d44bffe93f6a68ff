/*
 * Puts the storage capacity, taken from the third "|"-separated field of the reported value, into
 * the storage label in parentheses.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.ConventionalUtils

class TuyaStorageCapacityListener(val activity: CameraSettingsActivity) : (Boolean, Any) -> Unit {

    override fun invoke(isSupport: Boolean, value: Any) {
        if (isSupport) {
            val info = ConventionalUtils.stringToList(value.toString(), "|")
            // For "a|b|1024" this parses 1024 as a Double for formatCapacity; the value needs at
            // least three fields and a numeric third one.
            val s2K = info[2].toDouble()
            activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质(${ConventionalUtils.formatCapacity(s2K)})"
        }
    }
}
