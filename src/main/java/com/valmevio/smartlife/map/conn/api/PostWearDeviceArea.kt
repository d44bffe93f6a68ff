/*
 * Describes a request to the shared /chuandai/interface3g endpoint carrying the FENCE command.
 * Gson parses the reply into a WearDeviceAreaBean.
 */
package com.valmevio.smartlife.map.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.BaseAsyPostForm
import com.valmevio.smartlife.map.conn.bean.WearDeviceAreaBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/chuandai/interface3g")
class PostWearDeviceArea(asyCallBack: AsyCallBack<WearDeviceAreaBean>) : BaseAsyPostForm<WearDeviceAreaBean>(asyCallBack) {
    override fun parser(json: JSONObject?): WearDeviceAreaBean {
        return GsonHelper.instance.fromJson(json.toString(), WearDeviceAreaBean::class.java)
    }

    private val command = "FENCE"
    /**
     * sn and param are lateinit, so reading either one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sn: String
    lateinit var param: String
}
