/*
 * Starts a pan-tilt move on the camera through EZOpenSDK, then checks whether the activity still
 * holds that same direction. CURRENT_HOLDER_DIRECTION is read after the synchronous controlPTZ
 * call. A release or direction change made in the meantime therefore stops the move through
 * ptzStop.
 */
package com.valmevio.smartlife.camera.activity

import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.yh.superhelperx.util.UtilLog

class EzvizCameraDetailsActivityPtzControl (
    private val activity: EzvizCameraDetailsActivity,
    private val direction: EZConstants.EZPTZCommand
): () -> Unit{
    override fun invoke() {
        try {
            // Missing camera info falls back to an empty serial and camera number 0; the final
            // argument 1 is the speed.
            val controlPTZ = EZOpenSDK.getInstance()
                .controlPTZ(
                    activity.mCameraInfo?.deviceSerial ?: "",
                    activity.mCameraInfo?.cameraNo ?: 0,
                    direction,
                    EZConstants.EZPTZAction.EZPTZActionSTART,
                    1
                )
            if (!activity.isFinishing) {
                // Holder codes map 1 to Up, 2 to Right, 3 to Down and anything else to Left.
                // Sending Up while the code is 2 stops at once, and -1 always stops.
                if ((when (activity.CURRENT_HOLDER_DIRECTION) {
                    1 -> EZConstants.EZPTZCommand.EZPTZCommandUp
                    2 -> EZConstants.EZPTZCommand.EZPTZCommandRight
                    3 -> EZConstants.EZPTZCommand.EZPTZCommandDown
                    else -> EZConstants.EZPTZCommand.EZPTZCommandLeft
                }) != direction || activity.CURRENT_HOLDER_DIRECTION == -1) {
                    activity.ptzStop(direction, null)
                } else {
                    // Only while the direction is still held is the result handled on the UI
                    // thread, with a failure notice if controlPTZ returned false.
                    activity.runOnUiThread {
                        UtilLog.log(activity.TAG, "ptzControl direction = $direction")
                        if (!controlPTZ) {
                            PtzStartFailedToast.instance.run()
                        }
                    }
                }
            }
        } catch (e: BaseException) {
            e.printStackTrace()
        }
    }
}
