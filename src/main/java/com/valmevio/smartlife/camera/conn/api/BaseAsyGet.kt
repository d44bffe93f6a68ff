/*
 * Generic GET request base tagged with Conn's official and debug server addresses; subclasses
 * inherit both annotations and pass a nullable callback.
 */
package com.valmevio.smartlife.camera.conn.api

import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.AsyGet
import com.yh.superhelperx.http.note.HttpDebugServer
import com.yh.superhelperx.http.note.HttpServer

@HttpServer(Conn.SERVICE_OFFICIAL)
@HttpDebugServer(Conn.SERVICE_DEBUG)
open class BaseAsyGet<T>(asyCallBack: AsyCallBack<T>?) : AsyGet<T>(asyCallBack)
