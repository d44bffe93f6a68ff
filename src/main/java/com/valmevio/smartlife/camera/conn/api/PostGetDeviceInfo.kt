/*
 * Form POST to the deviceInfo path identified by sn and userId; the reply is parsed into
 * GetDeviceInfoBean through the shared Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetDeviceInfoBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet(Conn.DEVICEINFO)
class PostGetDeviceInfo(asyCallBack: AsyCallBack<GetDeviceInfoBean>) : BaseAsyPostForm<GetDeviceInfoBean>(asyCallBack) {
    lateinit var sn:String
    lateinit var userId:String
    override fun parser(json: JSONObject?): GetDeviceInfoBean {
        // Going through toString serializes the JSONObject and parses it again rather than reading
        // it directly.
        return GsonHelper.instance.fromJson(json.toString(),GetDeviceInfoBean::class.java)
    }
}
