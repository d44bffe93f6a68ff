/*
 * A singleton Runnable that only calls Http.getInstance().dismissLoading() when run.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

/**
 * 获取时间轴失败
 */
object GetTuyaTimeLineInfoErrorTask : Runnable {
    override fun run() {
        Http.getInstance().dismissLoading()
    }
}
