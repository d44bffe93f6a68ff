/*
 * Requests one page of recordings for a device channel between startTime and endTime, on the path
 * in the annotation, and turns the JSON reply into GetZwRecordListBean by passing its text to
 * GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetZwRecordListBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 * 获取录像列表
 * */
@HttpInlet("/device/getZwRecordList")
class PostGetZwRecordList(asyCallBack: AsyCallBack<GetZwRecordListBean>) :
    BaseAsyPostForm<GetZwRecordListBean>(asyCallBack) {
    /**
     * Paging starts at page 1 with 20 items unless the caller changes these.
     */
    var pageStart: Int = 1
    var pageSize: Int = 20
    lateinit var deviceSn: String
    lateinit var channelId: String
    lateinit var startTime: String
    lateinit var endTime: String
    /**
     * A val, so sortByTime is always "desc" and callers cannot change it.
     */
    val sortByTime = "desc"
    override fun parser(jsonObject: JSONObject?): GetZwRecordListBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), GetZwRecordListBean::class.java)


}
