/*
 * Handles the result of the file read/write permission request for recording. When the permission
 * is granted, it starts recording or flags it. When it is denied, it shows
 * PermissionRejectedDialog with a RecordPermissionDeniedCallback, which decides what happens next.
 */
package com.valmevio.smartlife.camera.activity

import androidx.core.app.ActivityCompat
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog

internal class RecordPermissionResultAction(cameraActivity: EzvizCameraDetailsActivity) :
    PermissionsResultAction() {

    val activity = cameraActivity

    // 文件读写权限
    override fun onGranted() {
        // startRecord is called right away only when CURRENT_VIDEO_PLAYING is 0; any other value
        // sets waitingRecord instead.
        if (activity.CURRENT_VIDEO_PLAYING == 0) {
            activity.startRecord()
        } else {
            activity.waitingRecord = true
        }
    }

    // 文件读写权限
    override fun onDenied(permission: String?) {
        // The rationale flag is captured now so the callback can later choose between clicking the
        // record button again and calling UtilPermissionManager.openPermissionSettings.
        val shouldShow: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            permission!!
        )
        UtilLog.log(
            activity.TAG,
            "文件读写权限被拒绝 shouldShow = $shouldShow, result = $permission"
        )
        PermissionRejectedDialog(
            activity.context,
            "开启录像需要文件读写权限，请给予授权！",
            RecordPermissionDeniedCallback(this, shouldShow)
        )
    }

}
