/*
 * Sends a form POST to the device-info update path and parses the JSON reply into an
 * UpdateDeviceInfoBean for the supplied callback.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.UpdateDeviceInfoBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/device/updateDeviceInfo")
class PostUpdateDeviceInfo(
    asyCallBack: AsyCallBack<UpdateDeviceInfoBean>,
) : BaseAsyPostForm<UpdateDeviceInfoBean>(asyCallBack) {

    /**
     * These lateinit fields must be assigned before any read, or Kotlin throws.
     */
    lateinit var userId: String
    lateinit var sn: String
    lateinit var name: String
    /**
     * Turns the reply back into a string and lets Gson map it onto the bean.
     */
    override fun parser(obj: JSONObject?): UpdateDeviceInfoBean {
        return GsonHelper.instance.fromJson("$obj", UpdateDeviceInfoBean::class.java)
    }

}
