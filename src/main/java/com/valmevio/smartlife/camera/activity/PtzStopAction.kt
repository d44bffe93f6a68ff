/*
 * Sends a PTZ stop command for the activity's camera through EZOpenSDK. Unless the activity is
 * finishing, it hands the Boolean result to PtzStopResultRunnable on the UI thread, which reads
 * direction and onResultListener back from this object.
 */
package com.valmevio.smartlife.camera.activity

import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK

/**
 * 停止云台移动
 */
internal class PtzStopAction(
    cameraActivity: EzvizCameraDetailsActivity,
    command: EZConstants.EZPTZCommand,
    listener: ((result: Boolean) -> Unit)?
) : () -> Unit {
    val activity = cameraActivity
    val direction = command
    val onResultListener = listener

    override fun invoke() {
        try {
            // If mCameraInfo is null, the call uses an empty serial and camera number 0.
            val result: Boolean = EZOpenSDK.getInstance().controlPTZ(
                activity.mCameraInfo?.deviceSerial ?: "",
                activity.mCameraInfo?.cameraNo ?: 0,
                this.direction,
                EZConstants.EZPTZAction.EZPTZActionSTOP, 1
            )
            if (!activity.isFinishing) {
                activity.runOnUiThread(PtzStopResultRunnable(result, this))
            }
        } catch (e: BaseException) {
            e.printStackTrace()
            if (!activity.isFinishing) {
                activity.runOnUiThread(PtzStopResultRunnable(false, this))
            }
        }
    }

}
