/*
 * A single shared Runnable whose run calls d() on Http.c(); the private constructor keeps instance
 * the only one.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

class EzvizStorageRefreshRunnable private constructor() : Runnable {
    override fun run() {
        Http.c().d()
    }

    companion object {
        val instance = EzvizStorageRefreshRunnable()
    }
}
