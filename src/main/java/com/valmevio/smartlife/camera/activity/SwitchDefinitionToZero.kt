/*
 * Click handler for a definition option, implemented as a (TextView)->Unit function object. invoke
 * passes 0 to onSwitchDefinitionListener, if one is set, then dismisses popupWindow; the clicked
 * TextView is never read.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class SwitchDefinitionToZero : (TextView)->Unit {
    var popupWindow: PopupWindow
    var activity: CameraDetailsActivity
    var popDefinitionView: View
    var onSwitchDefinitionListener: ((Int) -> Unit)? =
        null

    constructor(
        popupWindow: PopupWindow,
        activity: CameraDetailsActivity,
        popDefinitionView: View,
        listener: ((Int) -> Unit)?
    ) : super() {
        this.popupWindow = popupWindow
        this.activity = activity
        this.popDefinitionView = popDefinitionView
        onSwitchDefinitionListener = listener
    }

    override fun invoke(textView: TextView) {
        // With a null listener, only the popup is dismissed.
        onSwitchDefinitionListener?.invoke(0)
        popupWindow.dismiss()
    }
}
