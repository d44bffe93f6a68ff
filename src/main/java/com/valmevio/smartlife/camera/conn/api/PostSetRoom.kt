/*
 * Sends a room setting for a user and home with idsAdd and roomName, and parses the JSON reply
 * into SetRoomBean through GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.SetRoomBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/scene/setRoom")
class PostSetRoom(asyCallBack: AsyCallBack<SetRoomBean>) :
    BaseAsyPostForm<SetRoomBean>(asyCallBack) {
    lateinit var userId: String
    lateinit var homeId: String
    /**
     * idsAdd is a single String, so the caller must pack any several values into it before
     * assigning it.
     */
    lateinit var idsAdd: String
    lateinit var roomName: String
    override fun parser(jsonObject: JSONObject?): SetRoomBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), SetRoomBean::class.java)


}
