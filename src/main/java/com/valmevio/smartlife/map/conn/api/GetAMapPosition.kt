/*
 * Describes a POST form request to /util/getAmapPosition. Gson turns the JSON reply into an
 * AMapPositionBean for the given callback.
 */
package com.valmevio.smartlife.map.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.BaseAsyPostForm
import com.valmevio.smartlife.map.conn.bean.AMapPositionBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/util/getAmapPosition")
class GetAMapPosition(asyCallBack: AsyCallBack<AMapPositionBean>) : BaseAsyPostForm<AMapPositionBean>(asyCallBack) {
    override fun parser(json: JSONObject?): AMapPositionBean {
        return GsonHelper.instance.fromJson(json.toString(), AMapPositionBean::class.java)
    }

    var imei: String? = null
    /**
     * network and accesstype are fixed private values, unlike the public fields that are filled in
     * per request.
     */
    private val network: String = "GPRS"
    private var accesstype: Int = 0
    var macs: String? = null
    var bts: String? = null
    var nearbts: String? = null
    var cdma: Int? = null
}
