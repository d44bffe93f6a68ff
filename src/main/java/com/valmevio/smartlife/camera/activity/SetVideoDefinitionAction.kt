/*
 * Asks EZOpenSDK to set the camera's video level to videoDefinition, then hands the result to
 * VideoDefinitionResultRunnable on the UI thread unless the activity is finishing. A null
 * mCameraInfo gives an empty serial and camera 0.
 */
package com.valmevio.smartlife.camera.activity

import com.videogo.openapi.EZOpenSDK

internal class SetVideoDefinitionAction(cameraActivity: EzvizCameraDetailsActivity, definition: Int) : () -> Unit {
    val activity = cameraActivity
    val videoDefinition = definition
    override fun invoke() {
        val result: Boolean = EZOpenSDK.getInstance().setVideoLevel(
            activity.mCameraInfo?.deviceSerial ?: "",
            activity.mCameraInfo?.cameraNo ?: 0,
            this.videoDefinition
        )
        if (!activity.isFinishing) {
            activity.runOnUiThread(VideoDefinitionResultRunnable(result, this))
        }
    }

}
