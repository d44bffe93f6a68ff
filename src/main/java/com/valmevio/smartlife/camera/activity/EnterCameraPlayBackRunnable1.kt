/*
 * Runnable singleton whose run only calls d on Http.c().
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

object EnterCameraPlayBackRunnable1: Runnable {
    override fun run() {
        Http.c().d()
    }
}
