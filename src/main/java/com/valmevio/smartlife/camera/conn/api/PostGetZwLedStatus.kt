/*
 * Form POST to the getZwLedStatus path; it takes the serial under the name deviceSn rather than
 * sn, and maps the reply to GetZwLedStatusBean.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetZwLedStatusBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet(Conn.GET_ZW_LED_STATUS)
class PostGetZwLedStatus(asyCallBack: AsyCallBack<GetZwLedStatusBean>) : BaseAsyPostForm<GetZwLedStatusBean>(asyCallBack) {
    lateinit var deviceSn:String
    override fun parser(json: JSONObject?): GetZwLedStatusBean {
        // Reply fields that GetZwLedStatusBean does not declare are skipped by Gson rather than
        // causing an error.
        return GsonHelper.instance.fromJson(json.toString(),GetZwLedStatusBean::class.java)
    }
}
