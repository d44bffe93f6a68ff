/*
 * Form POST to the getZwDeviceInfo path needing only sn, with the reply mapped to
 * GetZwDeviceInfoBean by the shared Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetZwDeviceInfoBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet(Conn.GET_ZW_DEVICE_INFO)
class PostGetZwDeviceInfo(asyCallBack: AsyCallBack<GetZwDeviceInfoBean>) : BaseAsyPostForm<GetZwDeviceInfoBean>(asyCallBack) {
    /**
     * Can only be assigned after construction, so the inherited init has already requested the
     * token before sn holds a value.
     */
    lateinit var sn:String
    override fun parser(json: JSONObject?): GetZwDeviceInfoBean {
        return GsonHelper.instance.fromJson(json.toString(), GetZwDeviceInfoBean::class.java)
    }
}
