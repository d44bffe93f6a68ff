/*
 * Asks for storage information about one device and converts the JSON reply into GetZwStorageBean
 * by handing its text to GsonHelper's Gson.
 */
package com.valmevio.smartlife.camera.conn.api

import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.GetZwStorageBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.note.HttpInlet
import org.json.JSONObject

/**
 *  获取存储信息
 * */
@HttpInlet("/device/getZwStorage")
class PostGetZwStorage(asyCallBack: AsyCallBack<GetZwStorageBean>) :
    BaseAsyPostForm<GetZwStorageBean>(asyCallBack) {
    /**
     * The only input; it is lateinit, so reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceSn: String
    override fun parser(jsonObject: JSONObject?): GetZwStorageBean =
        GsonHelper.instance.fromJson(jsonObject.toString(), GetZwStorageBean::class.java)


}
