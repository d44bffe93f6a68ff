/*
 * Handles the outcome of the file read/write permission request needed to download a recording.
 * When the permission is granted, it starts the activity's download. When it is denied, it shows a
 * rejection dialog, and the retry path depends on whether the system will still show the prompt.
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

class RecordDownloadPermissionAction(private val activity: EzvizCameraPlayBackActivity) : PermissionsResultAction() {
    override fun onDenied(permission: String?) {
        //判断是否已ActivityCompat.shouldShowRequestPermissionRationale：true
        val shouldShowTip = (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission!!))
        //如果选择了拒绝并勾选不再提醒，则 shouldShow=false
        UtilLog.i(activity.TAG, "文件读写权限被拒绝 shouldShow = $shouldShowTip, result = $permission")
        // A true flag either retries through a click on rl_bar_right or opens the app settings. A
        // false flag only shows a failure toast.
        PermissionRejectedDialog(activity.context, "下载视频需要文件读写权限，请给予授权！") { bottom ->
            if(bottom){
                if(shouldShowTip) activity.findViewById<RelativeLayout>(R.id.rl_bar_right) .performClick()
                else UtilPermissionManager.openAppSettings()
            } else UtilToast.show("下载视频失败，请开启文件读写权限")
        }
    }
    override fun onGranted() { activity.recordDownload() }
}
