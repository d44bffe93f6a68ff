/*
 * Handles the result of the file read/write permission request for downloading a playback video.
 * On grant it calls initCameraPlayUrl with the playing record's start and end times and true. On
 * denial it logs and shows a PermissionRejectedDialog, whose answer either clicks the download
 * button again, opens the app settings, or shows a failure toast.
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

class JovisionRecordDownloadPermissionAction(private val activity: JovisionCameraPlayBackActivity) :
    PermissionsResultAction() {
    override fun onGranted() {
        // If playingRecordBean is null, the safe call gives null and toString() turns it into the
        // text "null" for both times instead of throwing.
        activity.initCameraPlayUrl(
            activity.playingRecordBean?.startTime.toString(),
            activity.playingRecordBean?.endTime.toString(), true
        )
    }

    override fun onDenied(permission: String?) {
        // This is false once the user has chosen not to be asked again, and the confirm branch
        // below depends on that.
        val shouldShowRequestPermissionRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission!!
            )

        UtilLog.log(
            activity.TAG,
            "文件读写权限被拒绝 shouldShow = $shouldShowRequestPermissionRationale, result = $permission"
        )

        PermissionRejectedDialog(
            activity.context,
            "下载视频需要文件读写权限，请给予授权！"
        ) { isConfirm: Boolean ->
            if (isConfirm) {
                // Retry through the download button while the request may still be shown, else open the settings
                if (shouldShowRequestPermissionRationale) {
                    activity.findViewById<RelativeLayout>(R.id.rl_bar_right).performClick()
                } else {
                    UtilPermissionManager.openAppSettings()
                }
            } else {
                // Cancelling ends the attempt here, with no further permission request.
                UtilToast.show("下载视频失败，请开启文件读写权限")
            }
        }
    }

}
