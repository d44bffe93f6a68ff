/*
 * Click handler for the other definition choice. It reports 0 to the optional listener and then
 * always dismisses the popup, matching the handler that reports 1.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class DefinitionTwoClick(
    private val popupWindow: PopupWindow,
    private val activity: JovisionCameraDetailsActivity,
    private val popDefinitionView: View,
    private val onSwitchDefinitionListener: ((Int) -> Unit)?
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        onSwitchDefinitionListener?.invoke(0)
        popupWindow.dismiss()
    }
}
