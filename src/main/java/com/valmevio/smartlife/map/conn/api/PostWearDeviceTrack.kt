/*
 * Describes a request carrying the TRACK command to /chuandai/interface3g, using sn and param.
 * Gson maps the JSON reply onto a WearDeviceTrackBean.
 */
package com.valmevio.smartlife.map.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.BaseAsyPostForm
import com.valmevio.smartlife.map.conn.bean.WearDeviceTrackBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/chuandai/interface3g")
class PostWearDeviceTrack(asyCallBack: AsyCallBack<WearDeviceTrackBean>) : BaseAsyPostForm<WearDeviceTrackBean>(asyCallBack) {
    override fun parser(json: JSONObject?): WearDeviceTrackBean {
        return GsonHelper.instance.fromJson(json.toString(), WearDeviceTrackBean::class.java)
    }

    private val command = "TRACK"
    lateinit var sn: String
    /**
     * Like sn, param is lateinit, so both must be assigned before they are read or
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var param: String
}
