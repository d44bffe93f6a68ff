/*
 * Requests the room list for a user, home and device, and turns the JSON reply into RoomListBean
 * by feeding its text to GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.RoomListBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet("/scene/roomList")
class PostRoomList(asyCallBack: AsyCallBack<RoomListBean>) :
    BaseAsyPostForm<RoomListBean>(asyCallBack) {
    /**
     * All four inputs are lateinit with no default, so each one must be assigned before the
     * request reads it.
     */
    lateinit var userId: String
    lateinit var homeId: String
    lateinit var deviceId: String
    lateinit var deviceType: String
    override fun parser(jsonObject: JSONObject?): RoomListBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), RoomListBean::class.java)


}
