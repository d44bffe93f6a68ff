/*
 * Handles the snapshot item in the more-functions popup by dismissing the popup and then starting
 * the activity's snapshot.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 摄像头详情界面 - 更多功能菜单中截图功能的处理
 */
class MoreFunctionsSnapShotAction(private val window: PopupWindow, private val activity: CameraDetailsActivity, private val popMoreFunctionsView: View) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        window.dismiss()
        activity.startSnapShot()
    }
}
