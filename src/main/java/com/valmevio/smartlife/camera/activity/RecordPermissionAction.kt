/*
 * Handles the result of the recording permission request. On grant, it builds a folder path under
 * the public Pictures directory and passes it, with the activity's mPlayId, to Jni.startRecord. On denial,
 * it logs the rationale flag and opens PermissionRejectedDialog. This follows the intercom flow,
 * except that it clicks the recording button again.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Environment
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.jovision.jvplayer.Jni
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

class RecordPermissionAction(private val activity: JovisionCameraDetailsActivity) : PermissionsResultAction() {
    override fun onGranted() {
        // The path is rebuilt on each grant from the external Pictures directory plus two fixed
        // segments.
        var s: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/示例应用/" + "JOVOSION"
        Jni.startRecord(activity.mPlayId, 0, s, "JOVOSION")
    }

    override fun onDenied(p0: String?) {
        val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, p0!!)
        UtilLog.log(
            activity.TAG,
            "文件读写权限被拒绝 shouldShow = $shouldShow, result = $p0"
        )
        PermissionRejectedDialog(
            activity.context,
            "开启录像需要文件读写权限，请给予授权！"
        ) { isOnlyAuthorization ->
            if (isOnlyAuthorization) {
                if (shouldShow) {
                    // Reached only when shouldShow was true; otherwise UtilPermissionManager.openPermissionSettings is
                    // called.
                    activity.findViewById<LinearLayout>(R.id.ll_video_recording).performClick()
                } else {
                    UtilPermissionManager.openPermissionSettings()
                }
            } else {
                UtilToast.show("开启录像失败，请开启文件读写权限")
            }
        }
    }
}
