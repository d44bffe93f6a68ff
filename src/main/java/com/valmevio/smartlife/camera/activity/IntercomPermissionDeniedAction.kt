/*
 * Handles the outcome after record-audio permission for intercom was denied. A true result with
 * shouldShow false opens the permission settings, while a true result with shouldShow true does
 * nothing. A false result shows a toast.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

/**
 * 启动对讲前录音权限被拒绝后的处理
 */
class IntercomPermissionDeniedAction(private val shouldShow: Boolean) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            if (!shouldShow) {
                UtilPermissionManager.openPermissionSettings()
            }
        } else {
            UtilToast.show("开启对讲失败，请开启录音权限")
        }
    }
}
