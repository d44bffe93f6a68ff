/*
 * Asks the server to reboot the device given by deviceSn, and parses the JSON reply into
 * SetZwControlRebootBean through GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.SetZwControlRebootBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 * 重启设备
 * **/
@HttpInlet("/device/setZwControlReboot")
class PostSetZwControlReboot(asyCallBack: AsyCallBack<SetZwControlRebootBean>) :
    BaseAsyPostForm<SetZwControlRebootBean>(asyCallBack) {
    /**
     * deviceSn is the only input and must be assigned before use, because reading an unset
     * lateinit property throws.
     */
    lateinit var deviceSn: String
    override fun parser(jsonObject: JSONObject?): SetZwControlRebootBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), SetZwControlRebootBean::class.java)


}
