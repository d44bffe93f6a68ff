/*
 * JSON-body POST base with Conn's official and debug server annotations, passing its nullable
 * callback straight to AsyPostJson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.AsyPostJson
import com.yh.superhelperx.http.note.HttpDebugServer
import com.yh.superhelperx.http.note.HttpServer

@HttpServer(Conn.SERVICE_OFFICIAL)
@HttpDebugServer(Conn.SERVICE_DEBUG)
open class BaseAsyPostJson<T>(asyCallBack: AsyCallBack<T>?) : AsyPostJson<T>(asyCallBack)
