/*
 * Defines a form POST to /chuandai/interface3g that carries a device serial, an operate code, a
 * param and a command, and parses the JSON reply into a VideoCallBean with Gson.
 */
package com.valmevio.smartlife.wear.videocall

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.BaseAsyPostForm
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet

import org.json.JSONObject

@HttpInlet("/chuandai/interface3g")
class PostVideoCall(asyCallBack: AsyCallBack<VideoCallBean>) : BaseAsyPostForm<VideoCallBean>(asyCallBack) {

    lateinit var sn: String

    var operate: String = "CS"

    lateinit var param: String

    lateinit var command: String

    override fun parser(json: JSONObject?): VideoCallBean {
        // Turns the JSONObject back into text for Gson, so the bean's field names must match the
        // reply's keys.
        return GsonHelper.instance.fromJson(json.toString(), VideoCallBean::class.java)
    }

}
