/*
 * A Runnable, posted to the UI thread, that shows the Tuya delete failure with the SDK's message.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 删除摄像头失败Toast
 */
class DeleteCameraErrorToast(private val errorMsg: String?): Runnable {

    override fun run() {
        UtilToast.show("删除摄像头失败: $errorMsg")
    }

}
