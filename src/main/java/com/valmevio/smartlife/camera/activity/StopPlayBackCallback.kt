/*
 * An OperationDelegateCallBack whose success and failure handlers are both empty, so any result,
 * data or error code is discarded.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack

class StopPlayBackCallback : OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {

    }
}
