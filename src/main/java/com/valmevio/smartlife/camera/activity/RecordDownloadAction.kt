/*
 * Reacts to the permission request made before downloading a recording. When granted, it disables
 * the download button and downloads the playing record's start-to-end range. When denied, it shows
 * PermissionRejectedDialog. Confirming re-clicks the button to ask again or opens system settings,
 * and cancelling shows a failure toast.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

class RecordDownloadAction(private val activity: CameraPlayBackActivity) : PermissionsResultAction() {

    override fun onGranted() {
        val layout = activity.findViewById<RelativeLayout>(R.id.rl_bar_right)
        // The button stays disabled after the download starts, blocking repeat taps;
        // playingRecordBean must be non-null.
        layout!!.isEnabled = false
        activity.downloadCloudVideo(
            activity.playingRecordBean!!.startTime,
            activity.playingRecordBean!!.endTime
        )
    }

    override fun onDenied(result: String?) {
        val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
            activity, result!!
        )
        UtilLog.log(activity.TAG, "文件读写权限被拒绝 shouldShow = $shouldShow, result = $result")
        PermissionRejectedDialog(
            activity.context,
            "下载视频需要文件读写权限，请给予授权！"
        ) { isSubmit ->
            if (isSubmit) {
                // With rationale allowed, re-clicking re-runs the request; otherwise settings is
                // the route offered.
                if (shouldShow) {
                    activity.findViewById<RelativeLayout>(R.id.rl_bar_right).performClick()
                } else {
                    UtilPermissionManager.openPermissionSettings()
                }
            } else {
                UtilToast.show("下载视频失败，请开启文件读写权限")
            }
        }
    }
}
