/*
 * Handles the user's choice in the recording-permission rejection dialog: reopening retries, and
 * declining passes a failure message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.ImageView
import com.valmevio.smartlife.R
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

internal class RecordPermissionDeniedCallback(
    resultAction: RecordPermissionResultAction,
    showRationale: Boolean
) : (Boolean) -> Unit {
    private val action = resultAction
    private val shouldShow: Boolean = showRationale
    override fun invoke(reopen: Boolean) {
        if (reopen) {
            // If a rationale can still be shown, clicking the record button (img_recording_controller)
            // again re-triggers its own handler; if not, the app's settings open instead.
            if (shouldShow) {
                // 再次点击录像按钮
                action.activity.findViewById<ImageView>(R.id.img_recording_controller).performClick()
            } else {
                UtilPermissionManager.openPermissionSettings()
            }
        } else {
            UtilToast.show("开启录像失败，请开启文件读写权限")
        }
    }

}
