/*
 * Sets the often-used flag of a device within a given home and room, and parses the JSON reply
 * into EZDeviceControlBean as its result type.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.EZDeviceControlBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 * 设置常用标识
 * **/
@HttpInlet("/device/setOftenFlag")
class PostSetOftenFlag(asyCallBack: AsyCallBack<EZDeviceControlBean>) :
    BaseAsyPostForm<EZDeviceControlBean>(asyCallBack) {
    lateinit var homeId: String
    lateinit var roomId: String
    lateinit var deviceId: String
    /**
     * oftenFlag is a String, not a Boolean, so the caller supplies its exact text.
     */
    lateinit var oftenFlag: String

    /**
     * The reply object is turned back into text and handed to Gson, so its fields are matched by
     * Gson's naming rules.
     */
    override fun parser(jsonObject: JSONObject?): EZDeviceControlBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), EZDeviceControlBean::class.java)


}
