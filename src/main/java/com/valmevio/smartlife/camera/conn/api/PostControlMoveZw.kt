/*
 * Form POST to the controlMoveZw path carrying five string fields, with the reply turned into
 * ControlMoveZwBean by the shared Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.ControlMoveZwBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

@HttpInlet(Conn.CONTROL_MOVE_ZW)
class PostControlMoveZw(asyCallBack: AsyCallBack<ControlMoveZwBean>) : BaseAsyPostForm<ControlMoveZwBean>(asyCallBack) {
    /**
     * All five lateinit fields must be assigned before anything reads them; reading an unassigned
     * one throws UninitializedPropertyAccessException.
     */
    lateinit var channelId:String
    lateinit var panLeft:String
    lateinit var sn:String
    lateinit var tiltUp:String
    lateinit var zoomIn:String
    override fun parser(json: JSONObject?): ControlMoveZwBean {
        return GsonHelper.instance.fromJson(json.toString(),ControlMoveZwBean::class.java)
    }
}
