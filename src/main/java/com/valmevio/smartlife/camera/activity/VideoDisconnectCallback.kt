/*
 * Finishes tearing down a camera connection once a disconnect request reports back. Success and
 * failure run the same steps: they detach the P2P listener, destroy the P2P object, then null the
 * activity's mCameraP2P so later ?. calls on that field do nothing.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P
import com.yh.superhelperx.util.UtilLog

class VideoDisconnectCallback : OperationDelegateCallBack {
    var cameraP2P: ITuyaSmartCameraP2P<Any>
    var activity: CameraDetailsActivity

    constructor(cameraP2P: ITuyaSmartCameraP2P<Any>, activity: CameraDetailsActivity) : super() {
        this.cameraP2P = cameraP2P
        this.activity = activity
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        UtilLog.log(activity.TAG, "涂鸦已断开连接")
        cameraP2P.removeOnP2PCameraListener()
        cameraP2P.destroyP2P()
        activity.mCameraP2P = null
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        UtilLog.log(activity.TAG, "涂鸦断开连接失败")
        cameraP2P.removeOnP2PCameraListener()
        cameraP2P.destroyP2P()
        activity.mCameraP2P = null
    }

}
