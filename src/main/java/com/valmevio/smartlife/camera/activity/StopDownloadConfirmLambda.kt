/*
 * Click handler that confirms stopping a download. It closes the dialog, then stops and clears the
 * activity's stream download on a background thread. Back on the UI thread, it sends a final
 * progress update, hides the download dialog and shows a cancellation toast.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog
import kotlin.concurrent.thread

class StopDownloadConfirmLambda(private val dialog: FullScreenDialog, private val activity: EzvizCameraPlayBackActivity, private val stopDownloadView : View) 
    : (TextView) -> Unit {
    override fun invoke(p0: TextView) {
        dialog.dismiss()
        thread { activity.eZStreamDownload?.stop(); activity.eZStreamDownload = null; activity.runOnUiThread {
            activity.sendDownloadProgress(true);activity.dismissDownloadDialog();DownloadCancelledTask.downloadCancelledTask.run() } }
    }
}
