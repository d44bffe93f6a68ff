/*
 * Handles the user's choice in the intercom-permission rejection dialog. Reopening calls
 * UtilPermissionManager.openPermissionSettings whether or not a rationale can be shown.
 * Declining passes a failure message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

internal class IntercomDeniedCallback(
    showRationale: Boolean
) : (Boolean) -> Unit {
    private val shouldShow: Boolean = showRationale
    override fun invoke(reopen: Boolean) {
        if (reopen) {
            if (!shouldShow) {
                UtilPermissionManager.openPermissionSettings()
            } else {
                UtilPermissionManager.openPermissionSettings()
            }
        } else {
            UtilToast.show("开启对讲失败，请开启录音权限")
        }
    }

}
