/*
 * Uses the same endpoint as the fence and track requests and differs from them only by the CR
 * command. Gson parses the reply into a WearDeviceLocBean.
 */
package com.valmevio.smartlife.map.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.BaseAsyPostForm
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/chuandai/interface3g")
class PostWearDeviceLoc(asyCallBack: AsyCallBack<WearDeviceLocBean>) : BaseAsyPostForm<WearDeviceLocBean>(asyCallBack) {
    override fun parser(json: JSONObject?): WearDeviceLocBean {
        return GsonHelper.instance.fromJson(json.toString(), WearDeviceLocBean::class.java)
    }

    private val command = "CR"
    /**
     * Only sn is needed here, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sn: String
}
