/*
 * Sets the light status of one device channel, and converts the JSON reply into SetZwLedStatusBean
 * through GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.SetZwLedStatusBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 * 设置灯的状态
 * **/
@HttpInlet("/device/setZwLedStatus")
class PostSetZwLedStatus(asyCallBack: AsyCallBack<SetZwLedStatusBean>) :
    BaseAsyPostForm<SetZwLedStatusBean>(asyCallBack) {
    lateinit var deviceSn: String
    /**
     * channelId defaults to 0, while deviceSn and status are lateinit and must be set first.
     */
    var channelId: Int = 0
    /**
     * status is free text, and this class does not check which values are allowed.
     */
    lateinit var status: String
    override fun parser(jsonObject: JSONObject?): SetZwLedStatusBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), SetZwLedStatusBean::class.java)


}
