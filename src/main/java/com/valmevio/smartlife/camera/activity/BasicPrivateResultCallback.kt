/*
 * The SDK callback for the privacy data point write. Success only logs. Failure logs the code and
 * error, then posts BasicPrivateErrorRunnable to undo the switch.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.sdk.api.IResultCallback
import com.yh.superhelperx.util.UtilLog

/**
 * 设置基本隐私回调
 */
class BasicPrivateResultCallback(val typeCallback: BasicPrivateTypeCallback): IResultCallback {
    override fun onError(code: String?, error: String?) {
        UtilLog.logMessage(typeCallback.listener.activity.TAG, "操作失败 code = $code, error = $error")
        // Posted with runOnUiThread because the runnable changes a view.
        typeCallback.listener.activity.runOnUiThread(BasicPrivateErrorRunnable(this))
    }

    override fun onSuccess() {
        UtilLog.logMessage(typeCallback.listener.activity.TAG, "操作成功")
    }
}
