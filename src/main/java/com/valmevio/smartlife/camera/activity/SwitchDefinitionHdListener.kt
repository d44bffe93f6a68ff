/*
 * Click handler for the HD option of the definition popup. It always dismisses the popup, then
 * asks the activity to switch to VIDEO_LEVEL_HD unless the label already reads 高清.
 * popDefinitionView is stored but not read here.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valmevio.smartlife.R
import com.videogo.openapi.EZConstants

internal class SwitchDefinitionHdListener(
    window: PopupWindow,
    cameraActivity: EzvizCameraDetailsActivity,
    definitionView: View
) : (TextView) -> Unit {
    private val popupWindow: PopupWindow = window
    private val activity: EzvizCameraDetailsActivity = cameraActivity
    private val popDefinitionView: View = definitionView

    override fun invoke(it: TextView) {
        // Dismissing first closes the popup even when the click is then ignored.
        popupWindow.dismiss()
        // 当前为高清，点击无效
        if (activity.findViewById<TextView>(R.id.tv_video_definition).text == "高清") return
        activity.setVideoDefinition(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.videoLevel)
    }
}
