/*
 * Finishes camera deletion once the camera type is known, and runs only after the server reports
 * code 200. Types 0 and 2 need no further step, so they toast and close the screens. Type 1 also
 * removes the device through mDevice, and DeleteCameraDeviceCallback completes the flow. Any other
 * type does nothing.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

/**
 * 删除摄像头类型回调
 */
class DeleteCameraTypeCallback(val callback: DeleteCameraCallback): Function1<Int, Unit> {
    override fun invoke(type: Int) {
        when (type) {
            0, 2 -> {
                UtilToast.show("删除成功")
                AppApplication.INSTANCE.finishActivity(
                    EzvizCameraDetailsActivity::class.java, CameraDetailsActivity::class.java,
                    JovisionCameraDetailsActivity::class.java, callback.activity.javaClass
                )
            }
            1 -> {
                UtilLog.logObject(callback.activity.TAG, "deleteCameraDevice from tuya")
                // If mDevice is null, removal is skipped, and no toast or screen closing follows.
                callback.activity.mDevice?.removeDevice(DeleteCameraDeviceCallback(this))
            }
        }
    }
}
