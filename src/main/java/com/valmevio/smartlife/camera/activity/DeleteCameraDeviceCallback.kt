/*
 * The SDK callback for removing a Tuya camera. DeleteCameraTypeCallback creates it only after the
 * server has confirmed deletion. An error is posted to the UI thread as a toast. On success it
 * closes the detail screens and this settings screen.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.sdk.api.IResultCallback
import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.util.UtilToast

/**
 * 涂鸦摄像头删除回调
 */
class DeleteCameraDeviceCallback(private val typeCallback: DeleteCameraTypeCallback): IResultCallback {
    override fun onError(errorCode: String, errorMsg: String) {
        // Reaches the activity through the chain typeCallback, then callback, then activity.
        typeCallback.callback.activity.runOnUiThread(DeleteCameraErrorToast(errorMsg))
    }

    override fun onSuccess() {
        UtilToast.show("删除成功")
        // Finishes the three detail activity classes and the current settings activity, the same
        // set the type 0/2 branch closes.
        AppApplication.INSTANCE.finishActivity(
            EzvizCameraDetailsActivity::class.java, CameraDetailsActivity::class.java,
            JovisionCameraDetailsActivity::class.java, typeCallback.callback.activity.javaClass
        )
    }
}
