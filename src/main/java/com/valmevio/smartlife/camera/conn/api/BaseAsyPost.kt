/*
 * POST request base carrying the same two server annotations; unlike the GET, form and JSON bases,
 * its callback parameter is non-null.
 */
package com.valmevio.smartlife.camera.conn.api

import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.AsyPost
import com.yh.superhelperx.http.note.HttpDebugServer
import com.yh.superhelperx.http.note.HttpServer

@HttpServer(Conn.SERVICE_OFFICIAL)
@HttpDebugServer(Conn.SERVICE_DEBUG)
open class BaseAsyPost<T>(asyCallBack: AsyCallBack<T>) : AsyPost<T>(asyCallBack)
