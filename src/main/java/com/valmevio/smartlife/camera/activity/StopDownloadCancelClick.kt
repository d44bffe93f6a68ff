/*
 * Click handler for a stop-download dialog button that only dismisses the dialog and never calls
 * stopDownloadCloudVideo.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

class StopDownloadCancelClick(private val dialog: FullScreenDialog, private val activity: CameraPlayBackActivity, private val stopDownloadView: View) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        dialog.dismiss()
    }
}
