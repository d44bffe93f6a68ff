/*
 * Click handler for the stop-download dialog that closes the dialog and leaves the running
 * download as it is.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

class StopDownloadDismissLambda(private val dialog: FullScreenDialog, private val activity: EzvizCameraPlayBackActivity, private val stopDownloadView : View) 
    : (TextView) -> Unit { override fun invoke(p0: TextView) { dialog.dismiss() } }
