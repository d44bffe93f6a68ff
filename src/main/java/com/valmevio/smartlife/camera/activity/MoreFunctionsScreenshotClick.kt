/*
 * TextView click callback that dismisses the given PopupWindow and then asks the activity to start
 * a snapshot; the clicked view is not used.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class MoreFunctionsScreenshotClick (
    private val window: PopupWindow,
    private val activity: EzvizCameraDetailsActivity,
    private val popMoreFunctionsView: View
): (TextView) -> Unit{
    override fun invoke(it: TextView) {
        window.dismiss()
        activity.startSnapShot()
    }
}
