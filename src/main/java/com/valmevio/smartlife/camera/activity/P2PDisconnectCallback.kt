/*
 * Implements OperationDelegateCallBack with empty onSuccess and onFailure bodies, so the
 * operation's outcome is silently dropped.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack

class P2PDisconnectCallback : OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {

    }
}
