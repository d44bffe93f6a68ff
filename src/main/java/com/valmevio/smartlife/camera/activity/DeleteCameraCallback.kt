/*
 * Handles the server's reply to the delete request. Code 200 looks up the camera type so
 * DeleteCameraTypeCallback can finish the cleanup for that type. Any other result toasts the
 * server message.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.camera.conn.bean.DeviceDelBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.util.UtilToast

/**
 * 删除摄像头回调
 */
class DeleteCameraCallback(val activity: CameraSettingsActivity): AsyCallBack<DeviceDelBean>() {

    override fun onSuccess(toast: String?, type: Int, bean: DeviceDelBean?) {
        if (bean?.code == 200) {
            activity.getCameraType(DeleteCameraTypeCallback(this))
        } else {
            // This branch also runs for a null bean, and then the message passed is null.
            UtilToast.show(bean?.message)
        }
    }

    override fun onFail(toast: String?, type: Int) {
        UtilToast.show("请求失败，请重试")
    }
}
