/*
 * Dialog button handler that dismisses the full-screen dialog. It then stops the activity's
 * current download only when a download id is held.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog
import com.jovision.jvplayer.Jni

class StopDownloadListener(
    private val dialog: FullScreenDialog,
    private val activity: JovisionCameraPlayBackActivity, private val stopDownloadView: View
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        dialog.dismiss()
        // An id of -1 or below skips both steps, so only the dialog closes.
        if (activity.mRecordDownloadId > -1) {
            // This flag is set before the id is handed to Jni.stopPlay.
            activity.isDownloadIdStop = true
            Jni.stopPlay(activity.mRecordDownloadId)
        }
    }

}
