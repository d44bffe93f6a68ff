/*
 * Closes the shared loading indicator whenever it is run.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http

object RecordDownloadRunnable : Runnable { override fun run() { Http.getInstance().dismissLoading() } }
