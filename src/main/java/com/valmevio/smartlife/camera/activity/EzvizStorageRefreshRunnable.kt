/*
 * A single shared Runnable whose run shows the Http loading indicator; the private constructor keeps instance
 * the only one.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

class EzvizStorageRefreshRunnable private constructor() : Runnable {
    override fun run() {
        Http.getInstance().showLoading()
    }

    companion object {
        val instance = EzvizStorageRefreshRunnable()
    }
}
