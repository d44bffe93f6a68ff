/*
 * Form POST to the deviceDel path; the reply JSON is rendered to text and mapped onto
 * DeviceDelBean with the shared Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.DeviceDelBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet(Conn.DEVICEDEL)
class PostDeviceDel(asyCallBack: AsyCallBack<DeviceDelBean>) : BaseAsyPostForm<DeviceDelBean>(asyCallBack) {
    lateinit var deviceId:String
    lateinit var deviceType:String
    /**
     * The only field with a default, so tyFlag may stay at 1 while the lateinit strings need
     * values.
     */
    var tyFlag:Int = 1
    lateinit var sn:String
    lateinit var userId:String
    override fun parser(json: JSONObject?): DeviceDelBean {
        return GsonHelper.instance.fromJson(json.toString(),DeviceDelBean::class.java)
    }

}
