/*
 * Handles the result of a permission request made for camera intercom. A grant starts two-way
 * audio on the activity's camera connection. A denial opens a PermissionRejectedDialog whose
 * callback is built from whether the system can still show a rationale.
 */
package com.valmevio.smartlife.camera.activity

import androidx.core.app.ActivityCompat
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog

class CameraIntercomPermissionAction : PermissionsResultAction {

    var activity: CameraDetailsActivity
    var isFullScreen: Boolean

    constructor(activity: CameraDetailsActivity, isFullScreen: Boolean) : super() {
        this.activity = activity
        this.isFullScreen = isFullScreen
    }

    override fun onGranted() {
        // The flag is read when the grant arrives, so audio talk starts only if isTalkActionDown
        // is still true then; a null mCameraP2P makes this a no-op.
        if (activity.isTalkActionDown) {
            activity.mCameraP2P?.startAudioTalk(CameraIntercomCallback(this))
        }
    }

    override fun onDenied(permission: String) {
        val shouldShowRequestPermissionRationale: Boolean =
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            )
        UtilLog.log(
            activity.TAG,
            "语音权限被拒绝 shouldShow = $shouldShowRequestPermissionRationale, " +
                "result = $permission"
        )
        PermissionRejectedDialog(
            activity.context,
            "开启对讲需要录音和麦克风权限，请给予授权！",
            IntercomDeniedCallback(shouldShowRequestPermissionRationale)
        )
    }
}
