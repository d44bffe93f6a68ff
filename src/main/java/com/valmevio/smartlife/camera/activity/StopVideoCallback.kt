/*
 * An OperationDelegateCallBack whose success and failure handlers are both empty, so the
 * operation's result is ignored.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack

class StopVideoCallback : OperationDelegateCallBack {

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
    }
}
