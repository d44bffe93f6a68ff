/*
 * Receives the outcome of stopping camera intercom and resets the talkback controls. On success it
 * waits 200 ms through a view post, then clears CURRENT_VIDEO_INTERCOM and restores the microphone
 * icon on the full-screen or inline control, chosen by isFullScreen. On failure it restores the
 * inline controls at once on the UI thread. Both paths skip all work if the activity is already
 * finishing.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.ImageView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.CustomTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class StopCameraIntercomCallback : OperationDelegateCallBack {
    var activity: CameraDetailsActivity
    var isFullScreen: Boolean

    constructor(activity: CameraDetailsActivity, isFullScreen: Boolean) : super() {
        this.activity = activity
        this.isFullScreen = isFullScreen
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        UtilLog.log(activity.TAG, "停止对讲成功")
        if (!activity.isFinishing) {
            // postDelayed on a view runs the block on the UI thread after 200 ms, so no
            // runOnUiThread is needed here.
            activity.findViewById<ImageView>(R.id.img_talkback_micro).postDelayed({
                UtilLog.log(activity.TAG, "对讲结束")
                // The flag is cleared only inside the delayed block, so for those 200 ms the
                // activity still sees intercom as active.
                activity.CURRENT_VIDEO_INTERCOM = false
                if (isFullScreen) {
                    ScaleScreenHelperFactory.getInstance()
                        .setWidthHeight(activity.findViewById<ImageView>(R.id.img_full_intercom_open), 204, 204)
                    // Caches are skipped, so the icon is decoded fresh each time it is restored.
                    Glide.with(activity.context).load(R.mipmap.icon_81).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(activity.findViewById<ImageView>(R.id.img_full_intercom_open))
                } else {
                    activity.findViewById<CustomTextView>(R.id.tv_talkback_bg).visibility = View.INVISIBLE
                    Glide.with(activity.context).load(R.mipmap.icon_81).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(activity.findViewById<ImageView>(R.id.img_talkback_micro))
                }
                UtilToast.show("对讲结束")
            }, 200)
        }
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        UtilLog.log(activity.TAG, "停止对讲失败")
        if (!activity.isFinishing) {
            // This path has no delay, ignores isFullScreen and leaves CURRENT_VIDEO_INTERCOM as it
            // was.
            activity.runOnUiThread {
                activity.findViewById<CustomTextView>(R.id.tv_talkback_bg).visibility =
                    View.INVISIBLE
                Glide.with(activity.context).load(R.mipmap.icon_81).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(activity.findViewById<ImageView>(R.id.img_talkback_micro))
                UtilToast.show("对讲结束")
            }
        }
    }
}
