/*
 * Runnable singleton whose run only dismisses the Http loading indicator.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

object DismissLoadingRunnable: Runnable {
    override fun run() {
        Http.getInstance().dismissLoading()
    }
}
