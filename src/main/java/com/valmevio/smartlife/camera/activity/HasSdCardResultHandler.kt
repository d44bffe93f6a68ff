/*
 * Turns the outcome of an SD card status query into a boolean for onResultListener, sometimes
 * through a second lookup of DP "109".
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 获取SD卡状态结果回调处理器
 */
class HasSdCardResultHandler(val activity: CameraPlayBackActivity, val onResultListener: (result: Boolean) -> Unit): (Boolean, Any) -> Unit {
    override fun invoke(success: Boolean, data: Any) {
        // On failure onResultListener is never invoked.
        if (success) {
            // 获取SD卡状态成功
            val sdStatus = data as Int
            // Status 5 yields false, status 3 defers the answer to HasSdCardValueHandler, and any
            // other status yields true.
            if (sdStatus == 3 || sdStatus == 5) {
                if (sdStatus == 3) {
                    // 状态为3时再获取DP109的值进行判断
                    activity.getValueByDPID("109", HasSdCardValueHandler(this))
                } else {
                    onResultListener(false)
                }
            } else {
                onResultListener(true)
            }
        } else {
            // 获取SD卡状态出错
            UtilToast.show("该设备不支持回看")
        }
    }
}
