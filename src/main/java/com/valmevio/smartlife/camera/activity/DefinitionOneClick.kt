/*
 * Click handler for one definition choice in the popup. It reports 1 to the listener if one is
 * set, then dismisses the popup whether or not a listener exists.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class DefinitionOneClick(
    private val popupWindow: PopupWindow,
    private val activity: JovisionCameraDetailsActivity,
    private val popDefinitionView: View,
    private val onSwitchDefinitionListener: ((Int) -> Unit)?
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        onSwitchDefinitionListener?.invoke(1)
        popupWindow.dismiss()
    }
}
