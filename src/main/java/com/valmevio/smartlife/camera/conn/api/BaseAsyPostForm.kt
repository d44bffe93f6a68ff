/*
 * Base for form POST requests that attaches the stored token and saves any refreshed token the
 * server sends back in a response header. getToken is called once, in init, when the request
 * object is constructed. parserHeaders runs on the reply and writes a new value under the key
 * "token".
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.utils.SharedPreferencesHelper
import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.AsyPostForm
import com.yh.superhelperx.http.note.HttpDebugServer
import com.yh.superhelperx.http.note.HttpServer
import okhttp3.Headers

@HttpServer(Conn.SERVICE_OFFICIAL)
@HttpDebugServer(Conn.SERVICE_DEBUG)
open class BaseAsyPostForm<T>(asyCallBack: AsyCallBack<T>?) : AsyPostForm<T>(asyCallBack) {

    val platformType: String = "Android-partner"

    //传递token
    init {
        header("token", BaseApplication.basePreferences.getUserToken())
    }

    //获取下一次请求使用的token，不返回，则继续用原来的
    override fun parserHeaders(headers: Headers?) {
        val refreshToken = headers?.get("refreshtoken")
        // A null Headers object, a missing header or an empty value all leave the old token in
        // place.
        if (!refreshToken.isNullOrEmpty()) {
            SharedPreferencesHelper(AppApplication.INSTANCE).put("token", refreshToken)
        }
    }
}
