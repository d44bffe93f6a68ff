/*
 * Handles the user's choice in the recording-permission rejection dialog: reopening retries, and
 * declining passes a failure message to UtilToast.a.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout
import com.valmevio.smartlife.R
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

internal class RecordPermissionDeniedCallback(
    resultAction: RecordPermissionResultAction,
    showRationale: Boolean
) : (reopen: Boolean) -> Unit {
    private val action = resultAction
    private val shouldShow: Boolean = showRationale
    override fun invoke(reopen: Boolean) {
        if (reopen) {
            // If a rationale can still be shown, clicking ll_video_recording again re-triggers the
            // record button's own handler; if not, UtilPermissionManager.g is called instead.
            if (shouldShow) {
                // 再次点击录像按钮
                action.activity.findViewById<LinearLayout>(R.id.ll_video_recording).performClick()
            } else {
                UtilPermissionManager.openPermissionSettings()
            }
        } else {
            UtilToast.show("开启录像失败，请开启文件读写权限")
        }
    }

}
