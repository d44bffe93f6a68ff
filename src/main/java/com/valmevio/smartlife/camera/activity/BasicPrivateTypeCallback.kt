/*
 * Turns the camera type into a privacy write. Type 1 publishes data point 105, and type 0 or any
 * other type sends nothing.
 */
package com.valmevio.smartlife.camera.activity

/**
 * 设置基本隐私类型回调
 */
class BasicPrivateTypeCallback(val listener: BasicPrivateCheckListener, val isChecked: Boolean): Function1<Int, Unit> {
    override fun invoke(type: Int) {
        when (type) {
            0 -> {}
            // For example, isChecked true sends {"105": true}. A null mDevice skips the write.
            1 -> listener.activity.mDevice?.publishDps(if (isChecked) "{\"105\": true}" else "{\"105\": false}", BasicPrivateResultCallback(this))
        }
    }
}
