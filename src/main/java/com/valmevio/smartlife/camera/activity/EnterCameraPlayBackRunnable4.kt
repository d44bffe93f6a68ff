/*
 * Runnable singleton whose run only calls b on Http.c().
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

object EnterCameraPlayBackRunnable4: Runnable {
    override fun run() {
        Http.c().b()
    }
}
