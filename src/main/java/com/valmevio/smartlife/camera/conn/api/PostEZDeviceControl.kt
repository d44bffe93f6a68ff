/*
 * Form POST to the deviceControl path sending a command string with sn and userId, mapping the
 * reply to EZDeviceControlBean.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.EZDeviceControlBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet(Conn.DEVICECONTROL)
class PostEZDeviceControl(asyCallBack: AsyCallBack<EZDeviceControlBean>) : BaseAsyPostForm<EZDeviceControlBean>(asyCallBack) {
    lateinit var command:String
    lateinit var sn:String
    lateinit var userId:String
    /**
     * A null json becomes the text "null", which Gson maps to null, so the non-null return type
     * makes this throw.
     */
    override fun parser(json: JSONObject?): EZDeviceControlBean {
        return GsonHelper.instance.fromJson(json.toString(),EZDeviceControlBean::class.java)
    }
}
