/*
 * Requests a stream address for one device channel and stream, and maps the JSON reply to
 * GetZwStreamUrlBean through GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetZwStreamUrlBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 * 获取流地址
 * */
@HttpInlet("/device/getZwStreamUrl")
class PostGetZwStreamUrl(asyCallBack: AsyCallBack<GetZwStreamUrlBean>) :
    BaseAsyPostForm<GetZwStreamUrlBean>(asyCallBack) {
    /**
     * sn has no default and must be set before the request reads it.
     */
    lateinit var sn: String
    /**
     * channelId and streamId default to 0, and action defaults to "1", when the caller leaves them
     * unchanged.
     */
    var channelId: Int = 0
    var streamId: Int = 0
    var action: String = "1"
    override fun parser(jsonObject: JSONObject?): GetZwStreamUrlBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), GetZwStreamUrlBean::class.java)
}
