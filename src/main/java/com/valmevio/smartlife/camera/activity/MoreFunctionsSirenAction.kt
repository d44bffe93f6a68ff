/*
 * Handles the siren item in the more-functions popup by dismissing the popup and then showing the
 * activity's siren controller.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 摄像头详情界面 - 更多功能菜单中报警器功能的处理
 */
class MoreFunctionsSirenAction(private val window: PopupWindow, private val activity: CameraDetailsActivity, private val popMoreFunctionsView: View) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        window.dismiss()
        activity.showSirenController()
    }
}
