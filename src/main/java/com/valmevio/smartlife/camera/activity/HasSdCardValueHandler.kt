/*
 * Completes the DP 109 check and reports through the outer handler's onResultListener.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.utils.ConventionalUtils

/**
 * DP109的返回值按“|”分割，首项为"0"时结果为false
 */
class HasSdCardValueHandler(private val outer: HasSdCardResultHandler): (Boolean, Any) -> Unit {
    override fun invoke(success: Boolean, data: Any) {
        // A failed read also yields true, not false.
        if (success && ConventionalUtils.split(data.toString(), "|")[0].equals("0")) {
            outer.onResultListener(false)
        } else {
            outer.onResultListener(true)
        }
    }
}
