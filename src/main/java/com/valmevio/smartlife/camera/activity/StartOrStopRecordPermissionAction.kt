/*
 * Handles the result of the storage permission request for local recording. On a grant, and only
 * while CURRENT_VIDEO_PLAYING is 0, it asks the camera connection to write an MP4 into a folder
 * under the public Pictures directory; otherwise it sets waitingRecord for the activity to act on
 * later. UI changes from the recording callback are posted with runOnUiThread and skipped once the
 * activity is finishing. On denial a PermissionRejectedDialog either retries through
 * startOrStopRecord or calls UtilPermissionManager.openPermissionSettings, depending on whether a rationale can still
 * be shown.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Environment
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.valmevio.smartlife.view.CustomLinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

class StartOrStopRecordPermissionAction : PermissionsResultAction {
    var activity: CameraDetailsActivity

    constructor(activity: CameraDetailsActivity) : super() {
        this.activity = activity
    }

    override fun onGranted() {
        if (activity.CURRENT_VIDEO_PLAYING == 0) {
            // waitingRecord is cleared as soon as the start call is issued, whatever its outcome
            // turns out to be.
            activity.waitingRecord = false
            // The name is the epoch time in milliseconds plus .mp4, so each start made at a
            // different millisecond writes a new file.
            var fileName: String = System.currentTimeMillis().toString() + ".mp4"
            activity.mCameraP2P?.startRecordLocalMp4(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    ?.path + "/ExampleHome/TUYA",
                fileName,
                activity.context,
                object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        UtilLog.log(activity.TAG, "开始录制 path = $data")
                        if (!activity.isFinishing) {
                            activity.runOnUiThread {
                                // The flag is toggled rather than set, so it becomes true only if
                                // it was false before this start.
                                activity.CURRENT_VIDEO_RECORDING =
                                    !activity.CURRENT_VIDEO_RECORDING
                                // Glide's memory and disk caches are bypassed, so the icon is
                                // decoded fresh into the recording-controller image.
                                Glide.with(activity.context)
                                    .load(R.mipmap.icon_79)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(activity.findViewById<ImageView>(R.id.img_recording_controller))
                                activity.findViewById<TextView>(R.id.tv_recording_controller)
                                    .text = "录像已开启"
                                activity.findViewById<CustomLinearLayout>(R.id.ll_recording_duration)
                                    .visibility = View.VISIBLE
                                // The duration strip is made visible first, so the alpha animation
                                // that follows can fade it in.
                                activity.findViewById<CustomLinearLayout>(R.id.ll_recording_duration)
                                    .startAnimation(
                                        AnimationUtils.loadAnimation(
                                            activity,
                                            R.anim.anim_common_alpha_show
                                        )
                                    )
                                activity.findViewById<ImageView>(R.id.img_full_recording)
                                    .setImageResource(R.mipmap.icon_112)
                                // Called last, after every view already reflects the recording
                                // state.
                                activity.setRecordMode(true)
                            }
                        }
                    }

                    // Failure builds a message containing errCode for UtilToast.show and leaves
                    // CURRENT_VIDEO_RECORDING and the views unchanged.
                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        UtilLog.log(activity.TAG, "录制失败")
                        if (!activity.isFinishing) {
                            activity.runOnUiThread {
                                UtilToast.show("开启录像失败，ErrorCode = $errCode")
                            }
                        }
                    }
                })
            return
        }
        // Reached when CURRENT_VIDEO_PLAYING is not 0: no recording starts now, and waitingRecord
        // marks the request as pending for the activity.
        activity.waitingRecord = true
    }

    override fun onDenied(permission: String) {
        // Read right after the denial: false means the system will no longer prompt for this
        // permission, while true means asking again can still show the prompt.
        val shouldShowRequestPermissionRationale: Boolean =
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            )
        UtilLog.log(
            activity.TAG,
            "文件读写权限被拒绝 shouldShow = $shouldShowRequestPermissionRationale, " +
                "result = $permission"
        )
        PermissionRejectedDialog(
            activity.context,
            "开启录像需要文件读写权限，请给予授权！"
        ) {
            // it is the dialog's boolean result. When it is true, a still-promptable permission is
            // retried through startOrStopRecord, and otherwise UtilPermissionManager.openPermissionSettings is called.
            // When it is false, recording is abandoned with a message.
            if (it) {
                if (shouldShowRequestPermissionRationale) {
                    activity.startOrStopRecord()
                } else {
                    UtilPermissionManager.openPermissionSettings()
                }
            } else {
                UtilToast.show("开启录像失败，请开启文件读写权限")
            }
        }
    }
}
