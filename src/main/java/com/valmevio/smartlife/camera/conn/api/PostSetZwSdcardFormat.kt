/*
 * Requests formatting of a device's SD card, chosen by deviceSn together with diskName, diskNum
 * and curPart, and parses the JSON reply into SetZwSdcardFormatBean through GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.SetZwSdcardFormatBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 * 格式化sd卡
 * **/
@HttpInlet("/device/setZwSdcardFormat")
class PostSetZwSdcardFormat(asyCallBack: AsyCallBack<SetZwSdcardFormatBean>) :
    BaseAsyPostForm<SetZwSdcardFormatBean>(asyCallBack) {
    lateinit var deviceSn: String
    lateinit var diskName: String
    /**
     * diskNum and curPart are Strings, so the caller must turn any numbers into text first.
     */
    lateinit var diskNum: String
    lateinit var curPart: String
    override fun parser(jsonObject: JSONObject?): SetZwSdcardFormatBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), SetZwSdcardFormatBean::class.java)


}
