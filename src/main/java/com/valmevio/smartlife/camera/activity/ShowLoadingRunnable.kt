/*
 * Runnable singleton whose run only shows the Http loading indicator.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

object ShowLoadingRunnable: Runnable {
    override fun run() {
        Http.getInstance().showLoading()
    }
}
