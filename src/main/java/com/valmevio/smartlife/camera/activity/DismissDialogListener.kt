/*
 * Dialog button handler, called with the clicked TextView, that only dismisses the full-screen
 * dialog and leaves all download state untouched.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

class DismissDialogListener(
    private val dialog: FullScreenDialog,
    private val activity: JovisionCameraPlayBackActivity, private val stopDownloadView: View
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        dialog.dismiss()
    }

}
