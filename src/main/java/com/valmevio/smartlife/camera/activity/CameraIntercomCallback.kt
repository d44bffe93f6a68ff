/*
 * Receives the camera SDK's result for starting intercom and updates the details screen through
 * the starter's activity. Both callbacks skip everything if the activity is finishing. Otherwise
 * they post their toast or view work with runOnUiThread, so views are touched on the UI thread. On
 * success the callback sets CURRENT_VIDEO_INTERCOM and shows the talking state: on the full-screen
 * button when starter.isFullScreen is true, or else on the small talkback views.
 */
package com.valmevio.smartlife.camera.activity

import android.content.Context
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

/**
 * 启动对讲功能的回调
 */
class CameraIntercomCallback(private val starter: CameraIntercomPermissionAction) : OperationDelegateCallBack {

    /**
     * The toast includes the SDK error code. Nothing is reset here, so CURRENT_VIDEO_INTERCOM
     * keeps whatever value it had.
     */
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        if (!starter.activity.isFinishing) {
            starter.activity.runOnUiThread {
                UtilLog.log(starter.activity.TAG, "对讲失败")
                UtilToast.show("开启对讲失败，ErrorCode = $errCode")
            }
        }
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        //开启对讲成功
        UtilLog.log(starter.activity.TAG, "开启对讲成功")
        if (!starter.activity.isFinishing) {
            starter.activity.runOnUiThread {
                UtilLog.log(starter.activity.TAG, "对讲开始")
                // The flag is set in the same UI-thread task that swaps the icons, so it turns
                // true together with the visible talking state.
                starter.activity.CURRENT_VIDEO_INTERCOM = true//是否正在对讲
                if (starter.isFullScreen) {
                    // The full-screen button is rescaled to 334 by 334 before its icon is
                    // replaced.
                    ScaleScreenHelperFactory.getInstance().scaleView(starter.activity.findViewById<ImageView>(R.id.img_full_intercom_open), 334, 334)
                    // Memory and disk caching are both skipped, so the icon is loaded fresh from
                    // the resource each time.
                    Glide.with(starter.activity.context as Context).load(R.mipmap.icon_67).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(starter.activity.findViewById<ImageView>(R.id.img_full_intercom_open))
                } else {
                    // In the normal layout the talkback background is made visible, and the
                    // microphone icon changes to the active one.
                    starter.activity.findViewById<CustomTextView>(R.id.tv_talkback_bg).visibility = View.VISIBLE
                    Glide.with(starter.activity.context as Context).load(R.mipmap.icon_19).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(starter.activity.findViewById<ImageView>(R.id.img_talkback_micro))
                }
            }
        }
    }
}
