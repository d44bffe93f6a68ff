/*
 * Handles the result of the intercom permission request. On grant, it asks the server for a stream
 * URL for the activity's device. When both response codes match, it serialises the data to JSON
 * and passes it, with the stream count, to Jni.startIntercom. On denial, it logs whether a rationale may be
 * shown and opens PermissionRejectedDialog. The dialog's callback either clicks the intercom
 * button again or calls UtilPermissionManager.openPermissionSettings.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.api.PostGetZwStreamUrl
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetZwStreamUrlBean
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.jovision.jvplayer.Jni
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

class IntercomPermissionAction(private val activity: JovisionCameraDetailsActivity) : PermissionsResultAction() {
    override fun onGranted() {
        val postGetZwStreamUrl = PostGetZwStreamUrl(object : AsyCallBack<GetZwStreamUrlBean>() {
            override fun onSuccess(s: String?, i: Int, getPlayUrlBean: GetZwStreamUrlBean?) {
                // Success needs 200 at the top level and 1000 inside data. A null bean or null
                // data falls to the else branch, where the message passed on may itself be null.
                if (getPlayUrlBean != null && getPlayUrlBean.code == 200 && getPlayUrlBean.data?.code == 1000) {
                    val data = GsonHelper.instance.toJson(getPlayUrlBean.data)
                    Jni.startIntercom(data,activity.zwDeviceInfoBean?.streamCount ?:0)
                } else {
                    UtilToast.show(getPlayUrlBean?.message)
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
            }
        })
        // The request is built from the activity's current device. A missing zwDeviceInfoBean
        // gives a channelId of 0, and the stream count falls back to 0 the same way. streamId is
        // always 1.
        postGetZwStreamUrl.sn=activity.mDeviceSn
        postGetZwStreamUrl.channelId= activity.zwDeviceInfoBean?.channelCount ?:0
        postGetZwStreamUrl.streamId=1
        postGetZwStreamUrl.execute(false)
    }

    override fun onDenied(p0: String?) {
        // p0 is force-unwrapped, so a null permission name throws here. shouldShow is captured
        // before the dialog opens so that the dialog's callback can choose its branch.
        val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, p0!!)
        UtilLog.log(
            activity.TAG,
            "语音权限被拒绝 shouldShow = $shouldShow, result = $p0"
        )
        PermissionRejectedDialog(
            activity.context,
            "开启对讲需要录音和麦克风权限，请给予授权！"
        ) { isOnlyAuthorization ->
            if (isOnlyAuthorization) {
                if (shouldShow) {
                    // Clicking the intercom button again runs its click handler once more. This
                    // branch is reached only when shouldShow was true.
                    activity.findViewById<LinearLayout>(R.id.ll_video_intercom).performClick()
                } else {
                    UtilPermissionManager.openPermissionSettings()
                }
            } else {
                UtilToast.show("开启对讲失败，请开启录音权限")
            }
        }
    }
}
