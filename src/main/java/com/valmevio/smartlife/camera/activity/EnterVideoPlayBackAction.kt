/*
 * Decides from a status code whether the camera details screen may enter video playback, and
 * reports the answer through a Boolean listener. For status 3 it first reads DP 109 on the
 * activity, so the answer may come later.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.utils.ConventionalUtils
import com.yh.superhelperx.util.UtilToast

/**
 * 摄像头详情界面 - 进入视频回看
 */
class EnterVideoPlayBackAction(
    private val activity: CameraDetailsActivity,
    private val onResultListener: (Boolean) -> Unit
) : (Boolean, Any) -> Unit {

    override fun invoke(success: Boolean, data: Any) {
        if (success) {
            val isSupportPlayback = data as Int
            // Only 3 and 5 can block playback. Any other code, such as 1, reports true at once.
            if (isSupportPlayback == 3 || isSupportPlayback == 5) {
                if (isSupportPlayback == 3) {
                    //状态为3时再读取DP 109的值，首项为"0"时不可回看
                    activity.getValueByDPID("109") { success1: Boolean, data1: Any ->
                        if (success1) {
                            val split = ConventionalUtils.split(data1.toString(), "|")
                            if (split[0] == "0") {
                                onResultListener.invoke(false)
                                return@getValueByDPID
                            }
                        }
                        // Also reached when the DP read fails or its first field is not "0", so
                        // "1|..." allows playback.
                        onResultListener.invoke(true)
                    }
                } else {
                    onResultListener.invoke(false)
                }
            } else {
                onResultListener.invoke(true)
            }
        } else {
            // On failure only a toast is shown, and the listener is never invoked.
            UtilToast.show("该设备不支持回看")
        }
    }
}
