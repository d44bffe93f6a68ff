/*
 * Runnable singleton that passes "请插入SD卡" (insert an SD card) to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

object InsertSdCardToast: Runnable {
    override fun run() {
        UtilToast.show("请插入SD卡")
    }
}
