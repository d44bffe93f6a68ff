/*
 * Handles the result of the audio recording permission request for intercom. When granted, it
 * calls openOrCloseSound with IntercomGrantedAction as the listener. When denied, it shows
 * PermissionRejectedDialog with an IntercomDeniedCallback. fullScreen is kept so that
 * IntercomGrantedAction can pick which views to update.
 */
package com.valmevio.smartlife.camera.activity

import androidx.core.app.ActivityCompat
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog

internal class IntercomPermissionResultAction(cameraActivity: EzvizCameraDetailsActivity, isFullScreen: Boolean) :
    PermissionsResultAction() {

    val activity = cameraActivity
    val fullScreen = isFullScreen

    // 录音权限
    override fun onGranted() {
        activity.openOrCloseSound(
            isOpen = true,
            action = IntercomGrantedAction(this)
        )
    }

    // 录音权限
    override fun onDenied(permission: String?) {
        // The rationale flag goes to IntercomDeniedCallback, which calls UtilPermissionManager.openPermissionSettings
        // whatever the flag.
        val shouldShow: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            permission!!
        )
        UtilLog.log(
            activity.TAG,
            "语音权限被拒绝 shouldShow = $shouldShow, result = $permission"
        )
        PermissionRejectedDialog(
            activity.context,
            "开启对讲需要录音和麦克风权限，请给予授权！",
            IntercomDeniedCallback(shouldShow)
        )
    }

}
