/*
 * Click handler for the stop-download dialog button that dismisses the dialog first, then calls
 * the activity's stopDownloadCloudVideo.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

class StopDownloadConfirmClick(private val dialog: FullScreenDialog, private val activity: CameraPlayBackActivity, private val stopDownloadView: View) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        dialog.dismiss()
        activity.stopDownloadCloudVideo()
    }
}
